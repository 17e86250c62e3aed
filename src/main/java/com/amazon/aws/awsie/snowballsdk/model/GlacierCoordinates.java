/*
 * Parses Glacier ARNs into vault name, optional key, region, account id and partition, and
 * rebuilds ARN strings from those parts. The String overload of fromARN hands the parsed ARN to
 * the other overload, which splits the relative id. If the text is not valid ARN syntax, it throws
 * an AmazonSnowballException of type BAD_ARN. toARN and toString give the vault ARN when the key
 * is null, otherwise the vault ARN followed by "/" and the key.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import com.amazon.arn.ARN;
import com.amazon.arn.ARNSyntaxException;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;

import java.beans.ConstructorProperties;

import javax.annotation.Nonnull;

public class GlacierCoordinates implements CoordinatesIF {

	private String vaultName;
	private String key;
	private String region;
	private String accountId;
	private String partition;
	public static final String SHORT_PREFIX = "arn";
	public static final String VENDOR = "glacier";
	public static final String VAULT_PATTERN = "vaults/";

	public static GlacierCoordinates fromARN(@Nonnull ARN arn) throws AmazonSnowballException {
		String key = null;
		String completeRelativeId = arn.getRelativeId();
		// Drops as many leading characters as VAULT_PATTERN has, seven, so the relative id is
		// expected to begin with "vaults/".
		String vaultRelativeId = completeRelativeId.substring(VAULT_PATTERN.length());
		int vaultIndexOfDeliminator = vaultRelativeId.indexOf("/");
		String vaultName = vaultRelativeId;
		// Splits at the first slash only: for "vaults/v1/a/b" the vault is "v1" and the key "a/b".
		// With no slash, the whole remainder is the vault name and the key stays null.
		if (vaultRelativeId.contains("/")) {
			vaultName = vaultRelativeId.substring(0, vaultIndexOfDeliminator);
			key = vaultRelativeId.substring(vaultIndexOfDeliminator + 1);
		}
		// The ARN's namespace supplies the account id.
		return new GlacierCoordinates(vaultName, key, arn.getRegion(), arn.getNamespace(), arn.getPartition());
	}

	public static GlacierCoordinates fromARN(@Nonnull String arn) throws AmazonSnowballException {
		try {
			return fromARN(ARN.fromString(arn));
		} catch (ARNSyntaxException e) {
			String errorMessage = "The provided arn did confer to correct ARN syntax";
			throw new AmazonSnowballException(ErrorType.BAD_ARN, errorMessage);
		}
	}

	@Override
	public String toARN() {
		if (key == null) {
			return getContainerARN();
		} else {
			// For example, partition aws, region us-east-1, account 123, vault v1 and key k give
			// arn:aws:glacier:us-east-1:123:vaults/v1/k.
			return new StringBuilder(SHORT_PREFIX).append(":").append(partition).append(":").append(VENDOR).append(":").append(region).append(":").append(accountId)
					.append(":").append(VAULT_PATTERN).append(vaultName).append("/").append(key).toString();
		}
	}

	@Override
	public String toString() {
		return toARN();
	}

	/**
	 * Container is the vault for Glacier
	 * 
	 * @return ARN of the vault
	 */
	@Override
	public String getContainerARN() {
		return new StringBuilder(SHORT_PREFIX).append(":").append(partition).append(":").append(VENDOR).append(":").append(region).append(":").append(accountId).append(":")
				.append(VAULT_PATTERN).append(vaultName).toString();
	}

	@ConstructorProperties({ "vaultName", "key", "region", "accountId", "partition" })
	public GlacierCoordinates(String vaultName, String key, String region, String accountId, String partition) {
		this.vaultName = vaultName;
		this.key = key;
		this.region = region;
		this.accountId = accountId;
		this.partition = partition;
	}

	public String getVaultName() {
		return vaultName;
	}

	@Override
	public String getKey() {
		return key;
	}

	public String getRegion() {
		return region;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getPartition() {
		return partition;
	}

}
