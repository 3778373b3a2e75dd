/*
 * Holds the S3 settings read from JSON under the annotated names: a key pair, bucket, region name
 * and type, endpoint, and the time of the last refresh.
 */
package com.nordafen.im;

public class S3ConfigInfo extends JsonUtils {
    @JsonField(value = "cn_access_key")
    public String cnAccessKey;

    @JsonField(value = "last_refresh_time_stamp")
    public long lastRefreshTimeStamp;

    @JsonField(value = "cn_secret_key")
    public String cnSecretKey;

    @JsonField(value = "bucket")
    public String bucket;

    @JsonField(value = "region_name")
    public String regionName;

    @JsonField(value = "endpoint")
    public String endpoint;

    @JsonField(value = "region_type")
    public String regionType;

    public boolean isExpired() {
        // Counts as expired once more than a week, 604,800,000 ms, has passed since
        // lastRefreshTimeStamp; that product still fits in an int. A stamp of 0 always counts as
        // expired.
        return 7 * 24 * 60 * 60 * 1000 < System.currentTimeMillis() - lastRefreshTimeStamp;
    }

    @Override
    public String toString() {
        return "S3ConfigInfo{" +
                "mRegionName='" + regionName + '\'' +
                ", mBucket='" + bucket + '\'' +
                ", mEndPoint='" + endpoint + '\'' +
                ", mRegionType='" + regionType + '\'' +
                ", mCnAccessKey='" + cnAccessKey + '\'' +
                ", mCnSecretKey='" + cnSecretKey + '\'' +
                ", mLastRefreshTimestamp=" + lastRefreshTimeStamp +
                '}';
    }
}
