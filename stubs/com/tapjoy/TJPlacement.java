package com.tapjoy;

/**
 * Stand-in for a Tapjoy placement: a request fills once Tapjoy is connected, unless the placement
 * was marked empty; shown content plays its video to the end and is dismissed.
 */
public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentAvailable;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Nothing is fetched here, whereas Tapjoy requests content from its servers.
     */
    public void requestContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(-1, "Tapjoy is not connected"));
                    return;
                }
                contentAvailable = !Tapjoy.placementsWithoutContent.contains(name);
                listener.onRequestSuccess(TJPlacement.this);
                if (contentAvailable) {
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentAvailable;
    }

    /**
     * Nothing is displayed: show, video start, complete and dismiss follow at once, whereas Tapjoy
     * first opens full-screen content.
     */
    public void showContent() {
        final boolean hasContent = contentAvailable;
        contentAvailable = false;
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                if (!hasContent) {
                    if (videoListener != null) {
                        videoListener.onVideoError(TJPlacement.this, "No content to show");
                    }
                    return;
                }
                listener.onContentShow(TJPlacement.this);
                if (videoListener != null) {
                    videoListener.onVideoStart(TJPlacement.this);
                    videoListener.onVideoComplete(TJPlacement.this);
                }
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
