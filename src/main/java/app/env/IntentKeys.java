/*
 * Constant holder for Intent extra keys, one action string and small integer codes grouped into
 * nested interfaces; it has no behavior. Several groups reuse the values 0 and 1, so an int alone
 * does not show which group it came from.
 */
package app.env;

/**
 * Intent KEYS
 */
public final class IntentKeys {

    // CODES
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int MINUS_ONE = -1;
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    public static final String ACTION_DETAIL = "com.belvilor.action.Detail_Viewer";

    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_TYPE = "type";
    
    /**
     * These keys carry an x_ prefix, so they stay distinct from EXTRA_DATA and EXTRA_TYPE in the
     * same Bundle.
     */
    public static final String EXTRA_BEAN = "x_bean";
    public static final String EXTRA_ID = "x_id";
    
    public static final String EXTRA_STATUS = "x_status";

    public interface LanguageCodes{
    	/**
    	 * Compared as written, with an uppercase first letter; Zh and zh are different strings.
    	 */
    	public static final String CHINESE = "Zh";
    	public static final String ENGLISH = "En";
    }
    
    public interface Option {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
    }

    public interface Codes {
        public static final int FIRST_CODE = 0;

        public static final int SECOND_CODE = 1;

        public static final int THIRD_CODE = 2;

    }

    /**
     * 流程步骤
     */
    public interface Steps {
        /**
         * Consecutive step numbers from 0 to 6.
         */
        public static final int STEP_0 = 0;
        public static final int STEP_1 = 1;
        public static final int STEP_2 = 2;
        public static final int STEP_3 = 3;
        public static final int STEP_4 = 4;
        public static final int STEP_5 = 5;
        public static final int STEP_6 = 6;
    }
    
    /**
     * 功能判定常量
     */
    public interface FuncConstants {
        public static final int ZERO = 0;
        public static final int MINUS_ONE = -1;
        
        /**
         * Keys for storing a function id and a count.
         */
        public static final String  FUNC_ID_KEY = "func_id";
        
        public static final String  FUNC_COUNT_KEY = "func_count";
    }
}
