package com.nortator.v.model;

/**
 * An abstract marker base with no members, shared by the detail beans of the six channels.
 */
public abstract class VideoBean {
}
