package net.valnelor.content;

/** An object that can consume an Object and has an identity. */
public interface IdentifiableSink extends Identifiable, ObjectSink { }
