package com.iflytek.itma.android.project;

public final class R {

	public static final class dimen {
		public static final int fontsize_16=0x7f07006d;
		public static final int fontsize_17=0x7f07006e;
		public static final int fontsize_18=0x7f07006f;
	}
	public static final class string {
		public static final int tip_service_1=0x7f080308;
		public static final int tip_service_10=0x7f080309;
		public static final int tip_service_11=0x7f08030a;
		public static final int tip_service_12=0x7f08030b;
		public static final int tip_service_13=0x7f08030c;
		public static final int tip_service_14=0x7f08030d;
		public static final int tip_service_15=0x7f08030e;
		public static final int tip_service_16=0x7f08030f;
		public static final int tip_service_17=0x7f080310;
		public static final int tip_service_18=0x7f080311;
		public static final int tip_service_19=0x7f080312;
		public static final int tip_service_2=0x7f080313;
		public static final int tip_service_20=0x7f080314;
		public static final int tip_service_21=0x7f080315;
		public static final int tip_service_22=0x7f080316;
		public static final int tip_service_23=0x7f080317;
		public static final int tip_service_24=0x7f080318;
		public static final int tip_service_25=0x7f080319;
		public static final int tip_service_26=0x7f08031a;
		public static final int tip_service_27=0x7f08031b;
		public static final int tip_service_28=0x7f08031c;
		public static final int tip_service_29=0x7f08031d;
		public static final int tip_service_3=0x7f08031e;
		public static final int tip_service_30=0x7f08031f;
		public static final int tip_service_4=0x7f080320;
		public static final int tip_service_5=0x7f080321;
		public static final int tip_service_6=0x7f080322;
		public static final int tip_service_7=0x7f080323;
		public static final int tip_service_8=0x7f080324;
		public static final int tip_service_9=0x7f080325;
	}

}
