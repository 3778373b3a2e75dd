/*
 * Two fixed arrays of column names, one for app and device details and one for events.
 */
package com.nordafen.im;

final class ColumnNames {
    /**
     * 29 names starting with "_id"; "commit_id" also appears in eventColumns, and mac_address,
     * android_id, imei, cid_sn and build_num match values DeviceIds has getters for.
     */
    public static final String[] appColumns = {
            "_id",
            "sdk_ver",
            "time_zone",
            "commit_id",
            "pid",
            "app_token",
            "app_id",
            "device_id",
            "release_channel",
            "app_ver_name",
            "app_ver_code",
            "os_name",
            "os_ver",
            "language",
            "country",
            "manufacturer",
            "device_model",
            "resolution",
            "net_type",
            "account",
            "app_device_id",
            "mac_address",
            "android_id",
            "imei",
            "cid_sn",
            "build_num",
            "mobile_data_type",
            "promotion_channel",
            "carrier",
    };
    /**
     * 24 names: _id, commit_id, sn, time, type, name, label and value, then eight numbered
     * name/value pairs from name1 through value8.
     */
    public static final String[] eventColumns = {
            "_id",
            "commit_id",
            "sn",
            "time",
            "type",
            "name",
            "label",
            "value",
            "name1",
            "value1",
            "name2",
            "value2",
            "name3",
            "value3",
            "name4",
            "value4",
            "name5",
            "value5",
            "name6",
            "value6",
            "name7",
            "value7",
            "name8",
            "value8",
    };
}
