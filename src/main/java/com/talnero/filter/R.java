package com.talnero.filter;

public final class R {

	public static final class string{
		public static final int   app_name = 0x7f070068;
	}

	public static final class raw{
		public static final int   amaro = 0x7f060000;
		public static final int   antique = 0x7f060001;
		public static final int   beauty_f = 0x7f060002;
		public static final int   beauty_v = 0x7f060003;
		public static final int   bilateral_f = 0x7f060004;
		public static final int   bilateral_v = 0x7f060005;
		public static final int   blackcat = 0x7f060006;
		public static final int   brannan = 0x7f060007;
		public static final int   brooklyn = 0x7f060008;
		public static final int   calm = 0x7f060009;
		public static final int   cool = 0x7f06000a;
		public static final int   crayon = 0x7f06000b;
		public static final int   default_fragment = 0x7f06000c;
		public static final int   default_vertex = 0x7f06000d;
		public static final int   earlybird = 0x7f06000e;
		public static final int   emerald = 0x7f06000f;
		public static final int   evergreen = 0x7f060010;
		public static final int   freud = 0x7f060011;
		public static final int   healthy = 0x7f060012;
		public static final int   hefe = 0x7f060013;
		public static final int   hudson = 0x7f060014;
		public static final int   inkwell = 0x7f060015;
		public static final int   kevin_new = 0x7f060016;
		public static final int   latte = 0x7f060017;
		public static final int   lomo = 0x7f060018;
		public static final int   n1977 = 0x7f060019;
		public static final int   nashville = 0x7f06001a;
		public static final int   nostalgia = 0x7f06001b;
		public static final int   oesbeauty = 0x7f06001c;
		public static final int   oesinput = 0x7f06001d;
		public static final int   pixar = 0x7f06001e;
		public static final int   ps_curve_warm = 0x7f06001f;
		public static final int   rise = 0x7f060020;
		public static final int   romance = 0x7f060021;
		public static final int   sakura = 0x7f060022;
		public static final int   sierra = 0x7f060023;
		public static final int   sketch = 0x7f060024;
		public static final int   skinwhiten = 0x7f060025;
		public static final int   suger_tablets = 0x7f060026;
		public static final int   sunrise = 0x7f060027;
		public static final int   sunset = 0x7f060028;
		public static final int   sutro = 0x7f060029;
		public static final int   sweets = 0x7f06002a;
		public static final int   tender = 0x7f06002b;
		public static final int   toaster2_filter_shader = 0x7f06002c;
		public static final int   valencia = 0x7f06002d;
		public static final int   walden = 0x7f06002e;
		public static final int   warm = 0x7f06002f;
		public static final int   whitecat = 0x7f060030;
		public static final int   xproii_filter_shader = 0x7f060031;
	}
}
