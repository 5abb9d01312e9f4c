package com.bravemex;

/**
 * How much of a view is recorded. Allow records everything; RedactText records text with each
 * non-space character replaced by '*'; RemoveText records no text; Block records nothing that the
 * view draws, no class name and no children.
 */
public enum RedactionMode {
    Allow,
    RedactText,
    RemoveText,
    Block
}
