package lib.common.base.data.publish;

/** The result an upload task leaves when its content has been published. */
public class PublishResult {
}
