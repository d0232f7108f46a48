package com.solvevia.mdclib.mpmetrics;

import android.graphics.Bitmap;

import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdclib.mpmetrics.entities.Survey;

import java.util.concurrent.locks.ReentrantLock;

/**
 * What the SDK is about to show full screen: one proposal at a time, proposed under the lock and
 * claimed by id by the screen that shows it. A proposal nobody claims lapses after ten seconds.
 */
public class DisplayState {
    private static final long MAX_PROPOSAL_LIFETIME = 10000;
    private static final ReentrantLock lock = new ReentrantLock();
    private static DisplayProposal proposal;
    private static int proposalId;
    private static long proposedAt;
    private static int nextId = 1;

    /** Something to show full screen. */
    public static abstract class DisplayProposal {
        private String distinctId;
        private String token;
        private String appKey;

        public String getDistinctId() { return distinctId; }
        public String getToken() { return token; }
        public String getAppKey() { return appKey; }

        /** A survey, with the background image and button position it shows with. */
        public static class SurveyProposal extends DisplayProposal {
            private final Survey survey;
            private Bitmap image;
            private int buttonPosition;

            public SurveyProposal(Survey survey) {
                this.survey = survey;
            }

            public Survey getSurvey() { return survey; }
            public Bitmap getImage() { return image; }
            public void setImage(Bitmap image) { this.image = image; }
            public int getButtonPosition() { return buttonPosition; }
            public void setButtonPosition(int buttonPosition) { this.buttonPosition = buttonPosition; }
        }

        /** An in-app notification, with the dark colour of the screen behind it. */
        public static class ProposalRequest extends DisplayProposal {
            private final InAppNotification notification;
            private final int darkColor;

            public ProposalRequest(InAppNotification notification, int darkColor) {
                this.notification = notification;
                this.darkColor = darkColor;
            }

            public InAppNotification getNotification() { return notification; }
            public int getDarkColor() { return darkColor; }
        }
    }

    private final DisplayProposal request;

    private DisplayState(DisplayProposal request) {
        this.request = request;
    }

    public DisplayProposal getRequest() {
        return request;
    }

    public static ReentrantLock getLock() {
        return lock;
    }

    /** Whether a proposal waits to be claimed. Call under the lock. */
    public static boolean isLocked() {
        if (proposal != null && System.currentTimeMillis() - proposedAt > MAX_PROPOSAL_LIFETIME) proposal = null;
        return proposal != null;
    }

    /** Proposes something to show; returns its id, or 0 when another waits. Call under the lock. */
    public static int propose(DisplayProposal request, String distinctId, String token, String appKey) {
        if (isLocked()) return 0;
        request.distinctId = distinctId;
        request.token = token;
        request.appKey = appKey;
        proposal = request;
        proposalId = nextId++;
        proposedAt = System.currentTimeMillis();
        return proposalId;
    }

    /** The proposal with this id, which is then no longer waiting; null for any other id. */
    public static DisplayState claim(int id) {
        lock.lock();
        try {
            if (proposal == null || id != proposalId) return null;
            DisplayState state = new DisplayState(proposal);
            proposal = null;
            return state;
        } finally {
            lock.unlock();
        }
    }
}
