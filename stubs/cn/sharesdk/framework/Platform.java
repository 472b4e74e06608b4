/*
 * Stand-in for ShareSDK's Platform: authorising is granted at once (the user's icon is one of
 * Android's own drawables, as Universal Image Loader's drawable:// names it), a share is recorded as a post
 * in memory, and customerProtocol answers the project's action codes (1 a post, 2 a new comment,
 * 3 the comment list, 4 a reply) from those posts, in the fields that platform's API gives.
 */
package cn.sharesdk.framework;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    protected static final int ACTION_AUTHORIZING = 1;
    protected static final int ACTION_SHARE = 9;
    protected static final int GET_POST = 1, COMMENT = 2, COMMENT_LIST = 3, REPLY = 4;
    /** customerProtocol reports its action above this flag; callers keep the low 16 bits */
    private static final int CUSTOMER_ACTION = 0x10000;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private long nextId = 1000;
    /** the posts shared to this platform, by id */
    protected final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();

    /** One post, or one comment on a post. */
    protected static class Post {
        public final long id;
        public final Date time = new Date();
        public final String text;
        public final String imagePath;
        public final String author;
        public final List<Post> comments = new ArrayList<Post>();

        Post(long id, String text, String imagePath, String author) {
            this.id = id;
            this.text = text;
            this.imagePath = imagePath;
            this.author = author;
        }
    }

    public static class ShareParams {
        public String text;
        public String imagePath;
        public String title;
        public String titleUrl;
        public String url;
        public String site;
        public String siteUrl;
        public int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    public abstract String getName();

    public boolean isValid() {
        return db.token != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called synchronously on the caller's thread, here and in share and
     * customerProtocol, whereas ShareSDK runs these actions in the background and calls the
     * listener from its own thread.
     */
    public void authorize() {
        grant();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("nickname", db.userName);
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, res);
        }
    }

    public void removeAccount() {
        db.token = null;
        db.tokenSecret = null;
        db.userName = null;
        db.userIcon = null;
    }

    /** Shares, authorising first where needed, as ShareSDK does. */
    public void share(ShareParams sp) {
        if (!isValid()) {
            grant();
        }
        // Only the text and the image path are kept; shareType, title and the URL and site fields
        // are ignored, where ShareSDK passes them on to the platform.
        Post post = newPost(sp.text, sp.imagePath);
        posts.put(post.id, post);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, shareAnswer(post));
        }
    }

    public void customerProtocol(String url, String method, short action,
            HashMap<String, Object> values, HashMap<String, String> files) {
        HashMap<String, Object> res;
        try {
            if (!isValid()) {
                throw new IllegalStateException(getName() + " is not authorised");
            }
            res = answer(action, url, values == null ? new HashMap<String, Object>() : values);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(this, CUSTOMER_ACTION | action, new Throwable(e.getMessage()));
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, CUSTOMER_ACTION | action, res);
        }
    }

    private void grant() {
        db.token = UUID.randomUUID().toString();
        db.tokenSecret = UUID.randomUUID().toString();
        db.userName = getName() + "用户";
        db.userIcon = "drawable://" + android.R.drawable.ic_menu_myplaces;
    }

    protected Post newPost(String text, String imagePath) {
        return new Post(nextId++, text, imagePath, db.userName);
    }

    /** The post with that id; an unknown id throws. */
    protected Post post(Object id) {
        Post post = posts.get(Long.valueOf(String.valueOf(id)));
        if (post == null) {
            throw new IllegalArgumentException("no post " + id);
        }
        return post;
    }

    /** What a share answers, in the fields the platform's API gives. */
    protected HashMap<String, Object> shareAnswer(Post post) {
        return new HashMap<String, Object>();
    }

    /** What a customer action answers; platforms without such an API refuse it. */
    protected HashMap<String, Object> answer(short action, String url, HashMap<String, Object> values) {
        throw new UnsupportedOperationException(getName() + " has no action " + action);
    }

    /** Adds a comment by the authorised user to the post. */
    protected void comment(Post post, String text) {
        post.comments.add(newPost(text, null));
    }

    /** The post that holds the comment with that id; an unknown id throws. */
    protected Post postOfComment(Object id) {
        for (Post post : posts.values()) {
            for (Post comment : post.comments) {
                if (String.valueOf(comment.id).equals(String.valueOf(id))) {
                    return post;
                }
            }
        }
        throw new IllegalArgumentException("no comment " + id);
    }

    /** A map of the given keys and values. */
    protected static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A time as Douban and Renren write it. */
    protected static String localTime(Date time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /** A post's picture as the platform would serve it, or null. */
    protected static String picture(Post post) {
        return post.imagePath == null ? null : "file://" + post.imagePath;
    }
}
