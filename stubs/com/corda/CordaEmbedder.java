package com.corda;

/**
 * Stand-in for the Corda chart server's Java embedder, which no registry serves. It renders
 * nothing: it only holds the settings that NCIPopChartEmbedder sets.
 */
public class CordaEmbedder {

	public String externalServerAddress;
	public String internalCommPortAddress;
	public String clusterMonitorAddress;
	public boolean returnDescriptiveLink;
	public String language;
	public String imageType;
	public String fallback;
}
