package com.sollanex.ibomber;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int aircraft_big = 0x7f020000;
		public static final int aircraft_medium = 0x7f020001;
		public static final int aircraft_small = 0x7f020002;
		public static final int bigfont = 0x7f020003;
		public static final int bomb1 = 0x7f020004;
		public static final int buildings = 0x7f020005;
		public static final int checkbox = 0x7f020006;
		public static final int cobra_logo = 0x7f020007;
		public static final int crosshair = 0x7f020008;
		public static final int dial_numbers = 0x7f020009;
		public static final int fastbomb = 0x7f02000a;
		public static final int fx = 0x7f02000b;
		public static final int game = 0x7f02000c;
		public static final int gameover = 0x7f02000d;
		public static final int gen_lang = 0x7f02000e;
		public static final int gen_langde = 0x7f02000f;
		public static final int gen_langes = 0x7f020010;
		public static final int gen_langfr = 0x7f020011;
		public static final int gen_langit = 0x7f020012;
		public static final int gun_big = 0x7f020013;
		public static final int gun_medium = 0x7f020014;
		public static final int gun_small = 0x7f020015;
		public static final int hrglass = 0x7f020016;
		public static final int hud = 0x7f020017;
		public static final int hud_touch = 0x7f020018;
		public static final int icon = 0x7f020019;
		public static final int lang = 0x7f02001a;
		public static final int langde = 0x7f02001b;
		public static final int langes = 0x7f02001c;
		public static final int langfr = 0x7f02001d;
		public static final int langit = 0x7f02001e;
		public static final int map_0 = 0x7f02001f;
		public static final int map_1 = 0x7f020020;
		public static final int mask1 = 0x7f020021;
		public static final int mask2 = 0x7f020022;
		public static final int mbg = 0x7f020023;
		public static final int mcbg = 0x7f020024;
		public static final int medals = 0x7f020025;
		public static final int megabomb = 0x7f020026;
		public static final int menu = 0x7f020027;
		public static final int mission0 = 0x7f020028;
		public static final int mission1 = 0x7f020029;
		public static final int mission2 = 0x7f02002a;
		public static final int mission3 = 0x7f02002b;
		public static final int mission4 = 0x7f02002c;
		public static final int mission5 = 0x7f02002d;
		public static final int mission6 = 0x7f02002e;
		public static final int mission7 = 0x7f02002f;
		public static final int mission_blocked = 0x7f020030;
		public static final int power_ups = 0x7f020031;
		public static final int sel = 0x7f020032;
		public static final int ship_big = 0x7f020033;
		public static final int ship_medium = 0x7f020034;
		public static final int ship_small = 0x7f020035;
		public static final int smallfont = 0x7f020036;
		public static final int smokebuildings0 = 0x7f020037;
		public static final int smokebuildings1 = 0x7f020038;
		public static final int smokebuildings2 = 0x7f020039;
		public static final int smokebuildings3 = 0x7f02003a;
		public static final int smokeshot0 = 0x7f02003b;
		public static final int smokeshot1 = 0x7f02003c;
		public static final int smokeshot2 = 0x7f02003d;
		public static final int smokeshot3 = 0x7f02003e;
		public static final int splash = 0x7f02003f;
		public static final int tileset = 0x7f020040;
		public static final int triplebomb = 0x7f020041;
		public static final int tuto_0 = 0x7f020042;
		public static final int tuto_1 = 0x7f020043;
		public static final int tuto_2 = 0x7f020044;
		public static final int tuto_3 = 0x7f020045;
		public static final int tuto_4 = 0x7f020046;
		public static final int tuto_5 = 0x7f020047;
		public static final int tuto_6 = 0x7f020048;
		public static final int youwin = 0x7f020049;
		public static final int zed = 0x7f02004a;
	}

	public static final class layout {
		public static final int main = 0x7f030000;
	}

	public static final class string {
		public static final int app_name = 0x7f040001;
		public static final int hello = 0x7f040000;
	}
}
