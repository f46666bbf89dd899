/*
 * Stand-in for net.sqlcipher.AbstractCursor of SQLCipher for Android, whose native library does
 * not load on the JVM; hands on to the platform's android.database.AbstractCursor.
 */
package net.sqlcipher;

/** A cursor whose subclasses give the count, the column names and the values of each row. */
public abstract class AbstractCursor extends android.database.AbstractCursor {
}
