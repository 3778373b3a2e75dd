package com.nordafen.im;

import com.amazonaws.regions.Regions;

/**
 * The AWS region of the app's user pool, identity pool and default S3 bucket.
 */
public class DefaultRegion {
    /**
     * The user pool, identity pool and bucket all move together if this changes, so all three must
     * exist in the new region.
     */
    public static final Regions region = Regions.US_EAST_1;
}
