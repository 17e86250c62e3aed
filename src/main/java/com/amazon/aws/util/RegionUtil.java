package com.amazon.aws.util;

import com.amazon.aws.dataprovider.collector.metrics.MetadataException;

import java.util.Arrays;
import java.util.List;

public class RegionUtil {
  // Regions where configuration is not downloaded from the remote backend
  private static final List<String> REGIONS_CHINA = Arrays.asList("cn-north-1", "cn-northwest-1");
  // GovCloud regions don't download configuration either
  private static final List<String> REGIONS_GOV = Arrays.asList("us-gov-west-1", "us-gov-east-1");

  public static boolean enabledRemoteConfigDownload() {
    try {
      final String region = ImdsUtil.getRegion();
      // Any metadata failure disables the download. A null region is in neither list, so it
      // enables the download.
      return !REGIONS_CHINA.contains(region) && !REGIONS_GOV.contains(region);
    } catch (MetadataException e) {
      return false;
    }
  }
}
