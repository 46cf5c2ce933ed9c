// Stand-in for the KS ad SDK's KsContentPage: only the content item it reports.
package com.kwad.sdk.api;

public interface KsContentPage {

    class ContentItem {
        public String id;
        public int materialType;
        public int position;
        public long videoDuration;
    }
}
