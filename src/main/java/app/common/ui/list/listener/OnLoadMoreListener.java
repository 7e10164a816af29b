package app.common.ui.list.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
