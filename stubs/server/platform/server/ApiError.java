package platform.server;

/** A failed call: the reply carries this resultCode and resultDesc (HTTP 200 unless httpStatus says otherwise). */
public class ApiError extends RuntimeException {
    public final String code;
    public final int httpStatus;

    public ApiError(String code, String desc) {
        this(code, desc, 200);
    }

    public ApiError(String code, String desc, int httpStatus) {
        super(desc);
        this.code = code;
        this.httpStatus = httpStatus;
    }
}
