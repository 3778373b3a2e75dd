/*
 * Maps FilterType values to filter objects and to display-name string resources. createFilter
 * builds a new ImageFilter on each call. Most types get their own class, while seven share
 * LookupFilter and differ only by the lookup image asset. SPLENDID and WARM also read an asset or
 * raw resource through the application context while being created. getFilters returns a fixed
 * subset of thirteen types in a set order, and getFilterNameRes gives each type its label.
 */
package com.nordafen.im;

public class FilterFactory {

    /**
     * Declaration order differs from the order of the filters array; FilterAdapter indexes its
     * array, not these ordinals.
     */
    public enum FilterType {
        NONE,
        AMARO,
        BRANNAN,
        EARLYBIRD,
        FREUD,
        HEFE,
        HUDSON,
        INKWELL,
        KEVIN,
        LOMO,
        NASHVIILE,
        N1977,
        RISE,
        SAKURA,
        SEPIA,
        SIERRA,
        TOASTER2,
        VALENCIA,
        WALDEN,
        XPROLL,
        PANDA,
        COLD,
        FADE,
        FAIRY,
        LIGHT,
        PAST,
        TWILIGHT,
        SPLENDID,
        WARM,
        BEAUTY,
        TEST
    }


    /**
     * getFilters hands out this array itself, not a copy, so every caller sees the same instance.
     */
    private static FilterType[] filters = new FilterType[]{
            FilterType.NONE,
            FilterType.N1977,
            FilterType.AMARO,
            FilterType.BRANNAN,
            FilterType.HEFE,
            FilterType.HUDSON,
            FilterType.LOMO,
            FilterType.NASHVIILE,
            FilterType.RISE,
            FilterType.VALENCIA,
            FilterType.WALDEN,
            FilterType.XPROLL,
            FilterType.SEPIA,
    };

    public static FilterType[] getFilters() {
        return filters;
    }

    public static ImageFilter createFilter(FilterType type) {
        // Stays null for a type with no case, which here is only NONE, so createFilter(NONE)
        // returns null.
        ImageFilter filter = null;
        switch (type) {
            case AMARO:
                filter = new AmaroFilter();
                break;
            case BRANNAN:
                filter = new BrannanFilter();
                break;
            case EARLYBIRD:
                filter = new EarlybirdFilter();
                break;
            case FREUD:
                filter = new FreudFilter();
                break;
            case HEFE:
                filter = new HefeFilter();
                break;
            case HUDSON:
                filter = new HudsonFilter();
                break;
            case INKWELL:
                filter = new InkwellFilter();
                break;
            case KEVIN:
                filter = new KevinFilter();
                break;
            case LOMO:
                filter = new LomoFilter();
                break;
            case SIERRA:
                filter = new SierraFilter();
                break;
            case TOASTER2:
                filter = new Toaster2Filter();
                break;
            case SEPIA:
                filter = new SepiaFilter();
                break;
            case N1977:
                filter = new N1977Filter();
                break;
            case NASHVIILE:
                filter = new NashvilleFilter();
                break;
            case RISE:
                filter = new RiseFilter();
                break;
            case VALENCIA:
                filter = new ValenciaFilter();
                break;
            case WALDEN:
                filter = new WaldenFilter();
                break;
            case XPROLL:
                filter = new XprollFilter();
                break;
            case PANDA:
                // Each lookup type creates the same class with a different asset path for its
                // lookup image.
                filter = new LookupFilter("filter/ps_lookup_panda.png");
                break;
            case COLD:
                filter = new LookupFilter("filter/ps_lookup_cold.png");
                break;
            case FADE:
                filter = new LookupFilter("filter/ps_lookup_fade.png");
                break;
            case FAIRY:
                filter = new LookupFilter("filter/ps_lookup_fairy.png");
                break;
            case LIGHT:
                filter = new LookupFilter("filter/ps_lookup_light.png");
                break;
            case PAST:
                filter = new LookupFilter("filter/ps_lookup_past.png");
                break;
            case TWILIGHT:
                filter = new LookupFilter("filter/ps_lookup_twilight.png");
                break;
            case SPLENDID:
                // The blend image is loaded from assets when the filter is created, not each time
                // it is applied.
                filter = new ScreenBlendFilter();
                ((ScreenBlendFilter) filter).setBlendSource(TextureUtils.loadAssetImage(AppContext.get(), "filter/ps_screenblend_splendid.png"));
                break;
            case WARM:
                // The curve is read from the raw resource stream during creation.
                filter = new CurveFilter();
                ((CurveFilter) filter).loadCurve(AppContext.get().getResources().openRawResource(R.raw.ps_curve_warm));
                break;
            case BEAUTY:
                // BEAUTY builds BeautyFilter2, while TEST builds BeautyFilter.
                filter = new BeautyFilter2();
                break;
            case TEST:
                filter = new BeautyFilter();
                break;
            case SAKURA:
                filter = new SakuraFilter();
                break;
        }
        return filter;
    }

    public static int getFilterNameRes(FilterType type) {
        // Default label, kept by NONE because it has no case, and by any type added without one.
        int res = R.string.filter_none;
        switch (type) {
            case TEST:
                res = R.string.filter_test;
                break;
            case AMARO:
                res = R.string.filter_amaro;
                break;
            case BRANNAN:
                res = R.string.filter_brannan;
                break;
            case BEAUTY:
                res = R.string.filter_beauty;
                break;
            case EARLYBIRD:
                res = R.string.filter_earlybird;
                break;
            case FREUD:
                res = R.string.filter_freud;
                break;
            case HEFE:
                res = R.string.filter_hefe;
                break;
            case HUDSON:
                res = R.string.filter_hudson;
                break;
            case INKWELL:
                res = R.string.filter_inkwell;
                break;
            case KEVIN:
                res = R.string.filter_kevin;
                break;
            case LOMO:
                res = R.string.filter_lomo;
                break;
            case SIERRA:
                res = R.string.filter_sierra;
                break;
            case TOASTER2:
                res = R.string.filter_toastero;
                break;
            case SEPIA:
                res = R.string.filter_sepia;
                break;
            case N1977:
                res = R.string.filter_n1977;
                break;
            case NASHVIILE:
                res = R.string.filter_nashville;
                break;
            case RISE:
                res = R.string.filter_rise;
                break;
            case VALENCIA:
                res = R.string.filter_valencia;
                break;
            case WALDEN:
                res = R.string.filter_walden;
                break;
            case XPROLL:
                res = R.string.filter_xproii;
                break;
            case PANDA:
                res = R.string.filter_ps_panda;
                break;
            case COLD:
                res = R.string.filter_ps_cold;
                break;
            case FADE:
                res = R.string.filter_ps_fade;
                break;
            case FAIRY:
                res = R.string.filter_ps_fairy;
                break;
            case LIGHT:
                res = R.string.filter_ps_light;
                break;
            case PAST:
                res = R.string.filter_ps_past;
                break;
            case TWILIGHT:
                res = R.string.filter_ps_twilight;
                break;
            case SPLENDID:
                res = R.string.filter_ps_splendid;
                break;
            case WARM:
                res = R.string.filter_warm;
                break;
            case SAKURA:
                res = R.string.filter_sakura;
                break;
        }
        return res;
    }

}
