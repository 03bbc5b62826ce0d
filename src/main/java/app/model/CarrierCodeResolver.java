package app.model;

/**
 * Maps an IMSI or SIM operator code (MCC+MNC prefix) to a carrier flag: 2 China Mobile, 4 China
 * Unicom, 8 China Telecom, 256 any other or unknown carrier.
 */
public class CarrierCodeResolver {

    public static int resolve(String code) {
        if (code == null || code.length() < 5) {
            return 256;
        }
        switch (code.substring(0, 5)) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 2;
            case "46001":
            case "46006":
            case "46009":
                return 4;
            case "46003":
            case "46005":
            case "46011":
                return 8;
            default:
                return 256;
        }
    }
}
