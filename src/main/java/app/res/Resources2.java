/*
 * Groups fixed integer resource identifiers as constants in nested holder classes by kind: colors,
 * drawables, views, layouts and strings. The values are literals rather than references to
 * generated resource classes, so code passing them to resource lookups relies on them matching the
 * ids the build assigns. None of these classes can be instantiated.
 */
package app.res;

/**
 * Android资源ID类
 *
 */
public final class Resources2 {

	/**
	 * The private constructor keeps this class a pure namespace for the nested groups.
	 */
	private Resources2() {

	}

	/**
	 * Color identifiers, for places that expect a color resource id.
	 */
	public static final class ColorIds {
		private ColorIds() {
		}

		/**
		 * Each constant is a compile-time static final int, so callers inline the literal value
		 * itself.
		 */
		public static final int black = 2131099699;

		public static final int light_black = 2131100009;

		public static final int light_green = 2131100011;
		public static final int light_red = 2131100012;

	}

	/**
	 * Drawable identifiers for the background and shape resources, listed as oval and rect pairs.
	 */
	public static final class DrawableIds {
		private DrawableIds() {
		}

		public static final int background_oval = 2131230845;
		public static final int background_rect = 2131230847;

		public static final int shape_oval_black = 2131231922;
		public static final int shape_rect_black = 2131231923;

	}

	/**
	 * View identifiers for finding views in inflated layouts; push_status_log and push_chart_log
	 * share names with LayoutIds entries but hold different numbers, so the two groups must not be
	 * mixed up.
	 */
	public static final class ViewIds {
		private ViewIds() {
		}

		public static final int back = 2131296424;

		public static final int text = 2131297876;

		public static final int push_button = 2131297572;

		public static final int preview_button = 2131297546;
		public static final int opera_button = 2131297495;

		public static final int push_status_log = 2131297574;
		public static final int push_chart_log = 2131297573;

		public static final int log_check = 2131297359;
		public static final int clear = 2131296608;

		public static final int audio_fps = 2131296416;
		public static final int audio_bitrate = 2131296413;

		public static final int video_fps = 2131298377;
		public static final int video_bitrate = 2131298376;

		public static final int stop = 2131297845;
		public static final int data_list = 2131296650;
		public static final int diagram_list = 2131296673;

		public static final int current_cpu = 2131296642;
		public static final int current_mem = 2131296643;
		public static final int cpu_change = 2131296640;
		public static final int mem_change = 2131297392;

		public static final int small_window_layout = 2131297779;
		public static final int big_window_layout = 2131296435;

		public static final int close = 2131296615;
		public static final int close_relative = 2131296616;

		public static final int pts = 2131297569;

	}

	/**
	 * Layout identifiers for inflation; the small and big debug views are separate layouts.
	 */
	public static final class LayoutIds {
		private LayoutIds() {
		}

		public static final int push_status_log = 2131493342;
		public static final int push_chart_log = 2131493341;

		public static final int debug_view_small = 2131493026;
		public static final int debug_view_big = 2131493025;

	}

	/**
	 * String identifiers; every entry except app_name carries the debug_ prefix.
	 */
	public static final class StringIds {
		private StringIds() {
		}

		public static final int app_name = 2131820768;

		public static final int debug_mem = 2131821163;
		public static final int debug_cpu = 2131821153;
		public static final int debug_basic_data = 2131821150;
		public static final int debug_system_data = 2131821173;

		public static final int debug_spd = 2131821172;
		public static final int debug_aspd = 2131821148;
		public static final int debug_vspd = 2131821176;

		public static final int debug_drop_packet = 2131821155;
		public static final int debug_drop_audioupload = 2131821154;
		public static final int debug_drop_videoupload = 2131821156;
		public static final int debug_queue_buffer = 2131821166;

		public static final int debug_res = 2131821170;
		public static final int debug_fps = 2131821157;
		public static final int debug_fps_videocapture = 2131821158;
		public static final int debug_fps_videorender = 2131821160;
		public static final int debug_fps_videoencode = 2131821159;
		public static final int debug_fps_videoupload = 2131821161;

		public static final int debug_queue_audioencode = 2131821164;
		public static final int debug_queue_audioupload = 2131821165;
		public static final int debug_queue_videorender = 2131821168;
		public static final int debug_queue_videoencode = 2131821167;
		public static final int debug_queue_videoupload = 2131821169;

		public static final int debug_audiouploadlatest = 2131821149;
		public static final int debug_videouploadlatest = 2131821175;
		public static final int debug_bitrate_control = 2131821151;

		public static final int debug_function_text = 2131821162;

		public static final int debug_url = 2131821174;
		public static final int debug_sendtimelatest = 2131821171;

		public static final int debug_buffersizelatest = 2131821152;

	}

}
