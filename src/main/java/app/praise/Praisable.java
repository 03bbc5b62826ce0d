package app.praise;

/** 点赞对象 */
public interface Praisable {
    /** 获取用户ID */
    String getTargetId();

    /** 获取是否已点赞 */
    boolean isPraised();

    /** 获取点赞数量 */
    int getPraiseCount();
}
