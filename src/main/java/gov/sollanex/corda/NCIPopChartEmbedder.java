package gov.sollanex.corda;

import com.corda.CordaEmbedder;

/**
 * Corda chart embedder preset with the server addresses configured at startup.
 * Charts are rendered as Flash by default, with English language and a descriptive link.
 */
public class NCIPopChartEmbedder extends CordaEmbedder {

	/**
	 * Shared by every embedder and filled in by NCIPopChartInitServlet. Null means keep the
	 * superclass default address.
	 */
	private static String _externalAddress = null;
	private static String _internalAddress = null;
	private static String _clusterAddress = null;
	
	public NCIPopChartEmbedder() {
		super();
		
		// Each address is overwritten only when configured. Changing a static affects only
		// embedders constructed afterwards.
		if (_externalAddress != null)
			super.externalServerAddress = _externalAddress;
		if (_internalAddress != null)
			super.internalCommPortAddress = _internalAddress;
		if (_clusterAddress != null)
			super.clusterMonitorAddress = _clusterAddress;
		
		super.returnDescriptiveLink = true;
		super.language = "EN";
		super.imageType = "FLASH";		
	}
	
	/**
	 * Sets the external address to the Corda server.
	 * @param externalAddress external address to Corda server
	 */
	public static void setExternalAddress(String externalAddress) { _externalAddress = externalAddress; }
	
	/**
	 * Sets the internal address to the Corda server.
	 * @param internalAddress internal address to Corda server
	 */
	public static void setInternalAddress(String internalAddress) { _internalAddress = internalAddress; }

	/**
	 * Sets the cluster monitor address to the Corda server.
	 * @param clusterAddress Cluster monitor address to Corda server
	 */	
	public static void setClusterAddress (String clusterAddress) { _clusterAddress = clusterAddress; }
	
	/**
	 * Sets the image type (FLASH, JPEG or TEXTDESC). Any other value, including null,
	 * sets the fallback to STRICT and returns the Flash print message.
	 * @param requestedType FLASH, JPEG or TEXTDESC
	 * @return the chosen type and the message to show with the chart
	 */
	public ImageType NCISetImageType(String requestedType) {
		String flashText = "To print graph, right-click anywhere on the graph and select Print from the popup menu.";
		String jpegText = "To copy, save, or print graph, right-click anywhere on the graph and select option from pop-up menu.";
		// Null is checked first because calling equals on it would throw. Null and unknown types
		// set fallback to STRICT and leave imageType unchanged, FLASH unless set earlier.
		if (requestedType == null) {
			fallback = "STRICT";
			return new ImageType("STRICT" , flashText);
		}
		
		if (requestedType.equals("FLASH")){ 
			imageType = "FLASH";
			return new ImageType("FLASH" , flashText);
		}
		else if (requestedType.equals("JPEG")){ 
			imageType = "JPEG";
			return new ImageType("JPEG" , jpegText);
		}
		else if (requestedType.equals("TEXTDESC")){
			imageType = "TEXTDESC";
			// A text description needs no print or copy hint, so the message is empty.
			return new ImageType("TEXTDESC" ,"");
		}
		else { fallback = "STRICT";
			   return new ImageType("STRICT" ,flashText); }
	}
}
