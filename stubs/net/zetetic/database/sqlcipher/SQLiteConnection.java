// Stand-in for SQLCipher's connection: a connection to the database file it was opened on.
package net.zetetic.database.sqlcipher;

public final class SQLiteConnection {
    private final String path;

    public SQLiteConnection(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
