package com.nordafen.im;

/**
 * {@link TaskRunner} under the name the splash and login tasks use; its nested task types and
 * static methods are TaskRunner's own.
 */
public class TaskHelper extends TaskRunner {
}
