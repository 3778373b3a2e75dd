/*
 * Geometry for placing member avatars inside a square group avatar. For n members, row n-1 of
 * layoutAngles gives each item's rotation and row n-1 of layoutRatios gives its size fraction and
 * spacing factor; getItemPosition turns these into each item's top-left offset within the avatar.
 * The tables and switch cover counts one to five, while getMaxCount reports four.
 */
package com.nordafen.im;

public class GroupLayoutUtils {
    public static final String TAG = GroupLayoutUtils.class.getSimpleName();

    private final static int MAX_COUNT = 4;

    /**
     * One row per member count, in degrees; GroupAvatarCompositor skips the clearing step for 360.
     */
    private static final float layoutAngles[][] = {
            {360f},
            {45f, 360f},
            {120f, 0f, -120f},
            {90f, 180f, -90f, 0f},
            {144f, 72f, 0f, -72f, -144f},
    };

    /**
     * Column 0 scales the avatar size to an item size; column 1 scales that item size to the step
     * between item positions.
     */
    private static final float layoutRatios[][] = {
            {1f, 1f},
            {0.52f, 0.65f},
            {0.480f, 0.8f},
            {0.43f, 0.91f},
            {0.38f, 0.8f},
    };

    public static int getMaxCount() {
        return MAX_COUNT;
    }

    public static float[] getLayoutAngles(int count) {
        return (count > 0 && count <= layoutAngles.length) ? layoutAngles[count - 1] : null;
    }

    /**
     * Counts outside 1 to 5 give null, which the compositor checks before drawing.
     */
    public static float[] getLayoutRatios(int count) {
        return (count > 0 && count <= layoutRatios.length) ? layoutRatios[count - 1] : null;
    }

    public static float[] getItemPosition(int count, int index, float itemSize, float[] ratios) {
        float[] position;

        switch (count) {
            case 1:
                position = GroupLayoutUtils.layoutOne(index, itemSize, ratios);
                break;
            case 2:
                position = GroupLayoutUtils.layoutTwo(index, itemSize, ratios);
                break;
            case 3:
                position = GroupLayoutUtils.layoutThree(index, itemSize, ratios);
                break;
            case 4:
                position = GroupLayoutUtils.layoutFour(index, itemSize, ratios);
                break;
            case 5:
                position = GroupLayoutUtils.layoutFive(index, itemSize, ratios);
                break;
            default:
                position = new float[]{0.0f, 0.0f};
        }
        return position;
    }

    /**
     * Five items ring the centre at distance |deviation|, in the order top, upper-left,
     * lower-left, lower-right, upper-right.
     */
    private static float[] layoutFive(int index, float childSize, float[] ratios) {
        float radius = childSize * ratios[0];
        float deviation = -radius * ratios[1];
        float x1 = (float) (deviation * Math.cos(19 * Math.PI / 180));
        float y1 = (float) (deviation * Math.sin(18 * Math.PI / 180));
        float x2 = (float) (deviation * Math.cos(54 * Math.PI / 180));
        float y2 = -(float) (deviation * Math.sin(54 * Math.PI / 180));
        float x4 = (float) (-deviation * Math.cos(54 * Math.PI / 180));
        float y4 = -(float) (deviation * Math.sin(54 * Math.PI / 180));
        float x5 = (float) (-deviation * Math.cos(19 * Math.PI / 180));
        float y5 = (float) (deviation * Math.sin(18 * Math.PI / 180));

        // Centres the vertical span from the top item down to the bottom of the lower pair, and
        // the horizontal span around the top item.
        float offsetY = (childSize - radius - y2 - deviation) / 2;
        float offsetX = (childSize - radius) / 2;

        float[] position;
        switch (index) {
            case 0:
                position = new float[]{0 + offsetX, deviation + offsetY};
                break;
            case 1:
                position = new float[]{x1 + offsetX, y1 + offsetY};
                break;
            case 2:
                position = new float[]{x2 + offsetX, y2 + offsetY};
                break;
            case 3:
                position = new float[]{x4 + offsetX, y4 + offsetY};
                break;
            case 4:
                position = new float[]{x5 + offsetX, y5 + offsetY};
                break;
            default:
                position = new float[]{0.0f, 0.0f};
        }

        return position;
    }

    /**
     * A 2x2 grid clockwise from top-left: size 200 gives radius 86, unitRadius about 78.3 and
     * offset about 17.9, so the grid spans 17.9 to 182.1.
     */
    private static float[] layoutFour(int index, float childSize, float[] ratios) {
        float radius = childSize * ratios[0];
        float unitRadius = radius * ratios[1];
        float offset = (childSize - radius - unitRadius) / 2;
        float[] position;

        switch (index) {
            case 0:
                position = new float[]{0 + offset, 0 + offset};
                break;
            case 1:
                position = new float[]{unitRadius + offset, 0 + offset};
                break;
            case 2:
                position = new float[]{unitRadius + offset, unitRadius + offset};
                break;
            case 3:
                position = new float[]{0 + offset, unitRadius + offset};
                break;
            default:
                position = new float[]{0.0f, 0.0f};
        }

        return position;
    }

    /**
     * A triangle with index 0 at top centre and 1 and 2 below it; 1.73205 approximates the square
     * root of 3, and x2 = 2*r2 - x1 keeps the lower pair symmetric about the top item's x.
     */
    private static float[] layoutThree(int index, float childSize, float[] ratios) {
        float r1 = childSize * ratios[0];
        float r2 = r1 * ratios[1];
        float rh = 1f * r2;
        float x1 = r2 - rh / 1.73205f;
        float y1 = rh;
        float x2 = 2 * r2 - x1;
        float offsetY = (childSize - r1 - rh) / 2;
        // Subtracting r2 offsets the top item's placement at r2, centring the triangle
        // horizontally.
        float offsetX = (childSize - r1) / 2 - r2;

        float[] position;
        switch (index) {
            case 0:
                position = new float[]{r2 + offsetX, 0 + offsetY};
                break;
            case 1:
                position = new float[]{x1 + offsetX, y1 + offsetY};
                break;
            case 2:
                position = new float[]{x2 + offsetX, y1 + offsetY};
                break;
            default:
                position = new float[]{0.0f, 0.0f};
        }

        return position;
    }

    /**
     * Two items on the diagonal, centred as a pair: size 200 gives radius 104, unitRadius 67.6 and
     * offset 14.2.
     */
    private static float[] layoutTwo(int index, float childSize, float[] ratios) {
        float radius = childSize * ratios[0];
        float unitRadius = radius * ratios[1];
        float offset = (childSize - radius - unitRadius) / 2;
        float[] position;

        switch (index) {
            case 0:
                position = new float[]{0 + offset, 0 + offset};
                break;
            case 1:
                position = new float[]{unitRadius + offset, unitRadius + offset};
                break;
            default:
                position = new float[]{0.0f, 0.0f};
        }

        return position;
    }

    /**
     * A single item is centred; with ratio 1 it fills the avatar at offset 0.
     */
    private static float[] layoutOne(int index, float childSize, float[] ratios) {
        float radius = ratios[0] * childSize;
        float offset = (childSize - radius) / 2;

        return new float[]{offset, offset};
    }
}
