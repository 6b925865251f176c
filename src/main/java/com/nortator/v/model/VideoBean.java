package com.nortator.v.model;

/**
 * An abstract marker base with no members, shared by the cartoon and variety beans.
 */
public abstract class VideoBean {
}
