/*
 * Binds one Comment to a list row and routes the row's taps to a CommentListener given at
 * construction. bind must run before any tap, since the click handler reads the comment and the
 * mine flag that bind sets. The avatar opens the commenter, the action button deletes when the
 * comment belongs to the current user and replies otherwise, and in a reply the replied-to user's
 * name is a clickable span that opens that user.
 */
package app.comment;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.ui.display.DisplayUtils;
import app.device.StringUtils;

/** 评论视图 */
public class CommentViewHolder extends RecyclerView.ViewHolder {
    private Comment comment;

    // 点击事件监听器
    private CommentListener listener;

    // 头像视图
    private ImageView avatarView;
    // 用户名称视图
    private TextView nameView;
    // 时间视图
    private TextView timeView;
    // 内容视图
    private TextView contentView;
    // 回复按钮视图
    private TextView replyView;

    // 回复按钮类型，区别用户类型(回复或删除)
    private boolean mine;

    // 按钮点击事件监听器
    private View.OnClickListener clickListener = view -> {
        // With no listener, taps on the avatar and the button are ignored.
        if (null == listener) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.iv_avatar) {
            listener.onUserClick(comment.getTargetId());

        } else if (viewId == R.id.btn_reply) {
            // mine is set in bind, so the same button deletes the current user's own comments and
            // replies to anyone else's.
            if (mine) {
                listener.onDeleteClick(comment);
            } else {
                listener.onReplyClick(comment);
            }
        }
    };

    /**
     * 构造函数
     *
     * @param view 视图
     */
    public CommentViewHolder(View view, CommentListener listener) {
        super(view);

        this.listener = listener;

        avatarView = view.findViewById(R.id.iv_avatar);
        nameView = view.findViewById(R.id.tv_name);
        timeView = view.findViewById(R.id.tv_time);
        contentView = view.findViewById(R.id.tv_content);
        replyView = view.findViewById(R.id.btn_reply);

        avatarView.setOnClickListener(clickListener);
        replyView.setOnClickListener(clickListener);
        // LinkMovementMethod lets the ClickableSpan added in bindContent receive taps; without it
        // the replied-to name would not respond.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 绑定信息
     *
     * @param comment 评论信息
     */
    public void bind(Comment comment) {
        this.comment = comment;
        DisplayUtils.bindUserInfo(avatarView, nameView, comment.toUserInfo());

        // 绑定时间
        timeView.setText(DisplayUtils.formatTimestampDefault(comment.getCommentTime()));

        // 绑定内容
        bindContent(contentView);

        // 绑定按钮
        Context context = itemView.getContext();
        // isCurrentUser decides the button text and colour here and, through mine, which callback
        // the button fires.
        mine = comment.isCurrentUser();

        if (mine) {
            replyView.setText(R.string.common_btn_delete);
            replyView.setTextColor(context.getResources().getColor(R.color.text_secondary));
            replyView.setVisibility(View.VISIBLE);
        } else {
            replyView.setText(R.string.common_text_reply);
            replyView.setTextColor(context.getResources().getColor(R.color.text_title));
            replyView.setVisibility(View.VISIBLE);
        }
    }

    // 绑定回复内容
    private void bindContent(TextView contentView) {
        // An empty pId means the comment answers no one, so only its text is shown.
        if (StringUtils.isEmpty(comment.getPId())) {
            contentView.setText(comment.getContent());
            return;
        }

        // A reply is built in three steps: the reply label, then the clickable replied-to name,
        // then ": " and the comment text, so a reply with content "ok" ends in the name followed
        // by ": ok".
        contentView.setText(R.string.common_text_reply);

        UserSpan span = new UserSpan(comment.getPUserId());
        Spannable userName = new SpannableString(comment.getPUserName());
        // The span covers the whole name, from index 0 to its length.
        userName.setSpan(span, 0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.append(userName);

        contentView.append(": ".concat(comment.getContent()));
    }

    // 用户名点击
    private class UserSpan extends ClickableSpan {
        // 用户ID
        private String userId;

        UserSpan(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            listener.onUserClick(userId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the text colour is set and the default ClickableSpan drawing is not applied, so
            // the name is coloured but not underlined.
            ds.setColor(0xf0ff8b00);
        }
    }

    /** 评论点击事件监听器 */
    public interface CommentListener {
        /** 回复点击事件 */
        void onReplyClick(Comment comment);

        /** 删除点击事件 */
        void onDeleteClick(Comment comment);

        /** 用户点击事件 */
        void onUserClick(String userId);
    }
}
