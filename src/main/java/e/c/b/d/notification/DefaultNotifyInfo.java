/*
 * Plain mutable NotifyInfo that NotificationHelper.pushNotification fills with a title, text and
 * action. The getters turn a null title or content into an empty string, so the view never
 * receives null text. An icon left at 0 makes NotificationView fall back to the logo.
 */
package e.c.b.d.notification;

public class DefaultNotifyInfo implements NotificationView.NotifyInfo
{
    /**
     * 0 when unset; NotificationView treats any value of 0 or less as no icon.
     */
    private int icon;

    // 通知栏内容
    private CharSequence content;

    // 通知栏标题
    private CharSequence title;

    // 展开时执行的动作
    private NotificationView.NotifyAction action;

    @Override
    public int getIcon()
    {
        return icon;
    }

    @Override
    public CharSequence getContent()
    {
        return content == null ? "" : content;
    }

    @Override
    public CharSequence getTitle()
    {
        return title == null ? "" : title;
    }

    public void setContent(CharSequence content)
    {
        this.content = content;
    }

    public void setTitle(CharSequence title)
    {
        this.title = title;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    @Override
    public NotificationView.NotifyAction getAction()
    {
        // May be null; the tip can then be pulled but not expanded, and the pull is damped.
        return action;
    }

    public void setAction(NotificationView.NotifyAction action)
    {
        this.action = action;
    }
}
