/*
 * Video hosts VideoEmbed can tell apart. getProvider never returns STREAMIO, so it only reaches
 * the showPreview default.
 */
package com.solvevia.mdclib.inappmessage.models.reply;

public enum VideoProvider
{
    YOUTUBE,
    VIMEO,
    WISTIA,
    STREAMIO,
    UNKNOWN
}
