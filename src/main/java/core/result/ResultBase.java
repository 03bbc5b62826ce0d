package core.result;

/**
 * Result codes every service shares: 0 success, -1 failure.
 */
public interface ResultBase {

    int SUCCESS = 0;

    int FAILURE = -1;
}
