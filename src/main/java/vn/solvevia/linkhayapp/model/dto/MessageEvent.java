/*
 * EventBus payload pairing an action string with any object; SampleMdcReceiver posts
 * NotifyResponse or registration-id payloads.
 */
package vn.solvevia.linkhayapp.model.dto;

public class MessageEvent {
    public MessageEvent(String action, Object objectAction) {
        this.action = action;
        this.object = objectAction;
    }

    public String action;
    public Object object;
}
