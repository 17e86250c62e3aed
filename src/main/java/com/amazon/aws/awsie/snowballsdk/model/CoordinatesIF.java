package com.amazon.aws.awsie.snowballsdk.model;

/**
 * Implementations give the full object ARN and, separately, the ARN of its container.
 */
public interface CoordinatesIF {

	/**
	 * Gets the ARN representing the coordinates
	 * 
	 * @return - The ARN representing the coordinates
	 */
	public String toARN();

	/**
	 * Key of the object
	 * @return - Key of the object
	 */
	public String getKey();

	/**
	 * Coordinates to container of the object.
	 * 
	 * @return Coordinates to container of the object
	 */
	public String getContainerARN();

}
