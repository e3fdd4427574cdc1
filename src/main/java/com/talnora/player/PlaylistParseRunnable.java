/*
 * Turns a fetched ad playlist into the ad response that the player controller requests ads with.
 */
package com.talnora.player;

class PlaylistParseRunnable implements Runnable {
    final PlaylistFetchTask playlistTask;
    final String playlistContent;

    PlaylistParseRunnable(PlaylistFetchTask playlistTask, String content) {
        this.playlistTask = playlistTask;
        this.playlistContent = content;
    }

    @Override
    public void run() {
        VastConverter converter = new VastConverter();
        converter.parseXml(playlistContent);
        // Documents VastConverter recognises as video ad templates are converted to VAST first;
        // anything else is passed on unchanged.
        boolean isVideoAdTemplate = converter.isVideoAdTemplate();
        playlistTask
                .activity
                .playerController
                .requestAds(isVideoAdTemplate ? converter.convertToVast() : playlistContent);
    }
}
