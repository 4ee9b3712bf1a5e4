/*
 * Immutable pair of a chosen chart image type and the message to show with that chart, both set
 * once by the constructor.
 */
package gov.sollanex.corda;

/**
 * Utility class returned by NCIPopChartEmbedder.NCISetImageType
 * @see NCIPopChartEmbedder
 */
public class ImageType {
	private String _imageType;
	private String _message;
	
	public ImageType(String imageType , String message) {
		_imageType = imageType;
		_message = message;
	}
	
	public String getImageType() { return _imageType; }
	public String getMessage() { return _message; }
}
