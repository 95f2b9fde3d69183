/*
 * Groups app constants in nested interfaces: message strings shown to users, role ids, a
 * shared-preferences key and image filename prefixes.
 */
package com.zalrato.village.app;

/**
 * system constant 
 */
public class Constant {
	public interface Tips {
		public static final String http_error = "网络忙，请稍后重试";
		public static final String comment_success = "点评成功";
		public static final String opr_success = "操作成功";
		public static final String wait_txt_opr = "操作中，请稍候";
		public static final String save_success = "添加成功";
		
	}
	/**
	 * Role ids are strings, so compare them with equals, not as numbers.
	 */
	public interface RoleIds {
		public static final String employee = "6";
		public static final String leader = "7";
		public static final String storekeeper = "8";
		public static final String soler = "9";
		public static final String finance = "10";
		public static final String cashier = "11";
		public static final String fee_approvel = "12";
		public static final String fee_end = "13";
		public static final String manager_info = "4";
		public static final String manager_approval = "3";
		public static final String manager_system = "2";

		public static final String manager_hr = "1";
	}
	public interface SP_Keys {
		/**
		 * The key's name and its value are the same text.
		 */
		public static final String IsFirst_Lancher="IsFirst_Lancher";
	}
	public interface prefix {
		/**
		 * Prefixes added to the front of image file names, one per image kind.
		 */
		public static final String Image_prefix_card = "c_";
		public static final String Image_prefix_desc = "d_";
	}
}
