/*
 * Paged list loading keyed by the id of the last item received. request starts over with an empty
 * last id, and loadMore continues from the stored one. Each reply's array under listKey is parsed
 * into items, the last item's id is remembered, and bindItems lets the subclass consume the list.
 * Then the item listener is told or, if it is absent, the page listener. When there is no last id
 * to continue from, search reports an empty list with code 0 instead of sending.
 */
package app.request;

import app.env.AppHandlers;
import e.c.b.d.message.IdentifiedItem;
import e.c.b.d.message.PagedRequest;
import e.c.b.d.message.ResponseMessage;
import com.belvilor.app.view.recycler.PageLoader;
import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List Request
 */
public abstract class ListRequest<T extends IdentifiedItem> extends PathRequest implements PageLoader {

    /**
     * Name of the array field read from the reply body.
     */
    private String listKey;

    /**
     * 搜索标志，true-搜索/ false-下拉
     */
    private boolean searching = false;

    private String lastId;

    private ItemListener<T> listener;

    private PageListener<T> pageListener;

    /**
     * 解析所用
     */
    private Class<T> beanClass;

    /**
     * 列表
     */
    private List<T> items;

    public ListRequest(String path, Class<T> beanClass, String listKey) {
        this(path, beanClass, listKey, true);
    }

    public ListRequest(String path, Class<T> beanClass, String listKey, boolean async) {
        super(path, async);

        this.beanClass = beanClass;
        this.listKey = listKey;
    }

    @Override
    public void loadMore() {
        // 加载更多
        search(lastId);
    }

    @Override
    public void refresh() {
        // 刷新
        request();
    }

    /** Starts loading from the first page; the same as request(). */
    public void doPost() {
        request();
    }

    @Override
    public void request() {
        // Clearing lastId and searching here makes refresh start again from the first page.
        searching = false;
        lastId = null;

        // 发送请求
        postBody(getPath(), buildRequest(""));
    }

    public void search(String nextId) {
        searching = true;

        // An empty id means there is nothing to continue from, e.g. before the first reply or
        // after an empty first page, so no request is sent.
        if (StringUtils.isEmpty(nextId)) {

            // 下拉完成
            deliverItems(new ArrayList<T>());

            return;
        }

        // 发送请求
        postBody(getPath(), buildRequest(nextId));
    }

    protected PagedRequest buildRequest(String lastId) {

        PagedRequest pagedRequest = new PagedRequest();
        pagedRequest.setLastId(lastId);
        return pagedRequest;
    }

    @Override
    public int getTotalPages() {

        // Built with an empty last id, so an override of buildRequest also changes this value.
        PagedRequest pagedRequest = buildRequest("");

        return pagedRequest.getLoadSize();
    }

    public Class<T> getBeanClass() {
        return beanClass;
    }

    /**
     * 绑定条目
     */
    protected abstract void bindItems(List<T> items);

    public List<T> parseList(JSONArray arr) {
        return JsonUtils.parseJsonList(beanClass, arr);
    }

    @Override
    public final JsonUtils parseResponse(JSONObject jsonObj) {

        // A reply without a body yields an empty list rather than keeping the previous one.
        if (jsonObj == null) {
            items = new ArrayList<>();

            return null;
        }

        items = parseList(jsonObj.optJSONArray(listKey));

        return null;
    }

    private void updateLastId() {
        // An empty page leaves lastId unchanged, so the next loadMore asks from the same id; e.g.
        // after ids a, b, c lastId is c, and an empty reply keeps it at c.
        if (CollectionUtils.size(items) > 0) {

            // 查询结束条件
            setLastId(items.get(items.size() - 1).getId());
        }
    }

    @Override
    public final void onResult(ResponseMessage response) {

        // With no listener set, items are not bound and lastId is not updated.
        if (null == listener && null == pageListener) {
            return;
        }
        // Covers replies that never reached parseResponse, such as 7101 or an offline 520, before
        // any earlier reply has set items.
        if (items == null) {
            items = new ArrayList<>();
        }

        updateLastId();

        bindItems(items);

        if (listener != null) {
            listener.onItems(response.getResult().getResultCode(), items);
        } else if (pageListener != null) {
            pageListener.onPage(response.getResult().getResultCode(), items, searching);
        }
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * 设置LastId
     */
    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    /**
     * 通知监听列表
     */
    public void notifyListeners(final int page, final List<T> items){

        // Runs on the shared executor and reads the listeners only when it runs, so a stop in
        // between suppresses delivery; the page value goes out as the error code, and search is
        // always false.
        AppHandlers.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onItems(page, items);
                } else if (pageListener != null) {
                    pageListener.onPage(page, items ,false);
                }
            }
        });

    }
    @Override
    public void stop(){

        listener = null;
        pageListener = null;
    }
    public void deliverItems(List<T> items) {

        // Code 0 marks this delivery, which no server reply produced.
        notifyListeners(0, items);
    }

    public void setItemListener(ItemListener<T> listener) {
        this.listener = listener;
    }

    public void setPageListener(PageListener<T> listener) {
        this.pageListener = listener;
    }

    public interface ItemListener<T> {
        void onItems(int errCode, List<T> items);
    }

    public interface PageListener<T> {
        void onPage(int errCode, List<T> items, boolean search);
    }

}
