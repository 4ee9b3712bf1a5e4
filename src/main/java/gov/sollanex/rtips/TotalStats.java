/*
 * Carries seven int counters as a snapshot: values enter only through the seven-argument
 * constructor, and there are no setters, so a snapshot cannot change after construction.
 */
package gov.sollanex.rtips;

/**
 * Bean to represent summary stats.
 */
public class TotalStats {
	private int _summaryViewCount;
	private int _supplierRedirectCount;
	private int _selectForOrderCount;
	private int _completedOrderCount;
	private int _productFileCount;
	private int _downloadCount;
	private int _previewCount;

	/**
	 * Leaves every counter at the int default of zero, giving an all-zero snapshot.
	 */
	public TotalStats() {
	}

	/**
	 * All seven arguments are positional ints, so swapping two of them still compiles; their order
	 * follows the field declarations.
	 */
	public TotalStats(int aSummaryViewCount, int aSupplierRedirectCount,
			int aSelectForOrderCount, int aCompletedOrderCount,
			int aProductFileCount, int aDownloadCount, int aPreviewCount) {
		_summaryViewCount = aSummaryViewCount;
		_supplierRedirectCount = aSupplierRedirectCount;
		_selectForOrderCount = aSelectForOrderCount;
		_completedOrderCount = aCompletedOrderCount;
		_productFileCount = aProductFileCount;
		_downloadCount = aDownloadCount;
		_previewCount = aPreviewCount;
	}

	public int getSummaryViewCount() {
		return _summaryViewCount;
	}

	public int getSupplierRedirectCount() {
		return _supplierRedirectCount;
	}

	public int getSelectForOrderCount() {
		return _selectForOrderCount;
	}

	public int getCompletedOrderCount() {
		return _completedOrderCount;
	}

	public int getProductFileCount() {
		return _productFileCount;
	}

	public int getDownloadCount() {
		return _downloadCount;
	}

	public int getPreviewCount() {
		return _previewCount;
	}
}
