/*
 * Joins O_2 with the send-side Channel and adds no members.
 */
package app.channel;

import V5.O_2;

public interface ReceiverChannel extends O_2, Channel {
}
