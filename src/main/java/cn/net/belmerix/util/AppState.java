/*
 * Holds process-wide static flags for network, offline and database-refresh state that any code
 * can read or set; reset puts all six back to false, their starting value.
 */
package cn.net.belmerix.util;

public class AppState{
		public static boolean net_state=false;
		public static boolean run_offline=false;//针对页面
		public static boolean allways_offline=false;//针对页面,全局
		
		public static boolean run_offble=false;//该功能可以脱机
		
		
		public static boolean refresh_db=false;
		public static boolean initnet_db=false;
		/**
		 * 重置所有状态
		 */
		public static void reset() {
			net_state=false;
			run_offline=false;
			allways_offline=false;
			run_offble=false;
			refresh_db=false;
			initnet_db=false;	
			}
	
	
}
