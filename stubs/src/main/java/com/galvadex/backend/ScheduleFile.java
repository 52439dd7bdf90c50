/*
 * The per-channel, per-day schedule files of the backend stand-in (see Backend): SQLite databases with the table
 * "telecast" that the app's ChannelSQLiteHelper reads, written with sqlite-jdbc.
 */
package com.galvadex.backend;

import org.sqlite.SQLiteDataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;

/**
 * Turns programs into the bytes of an SQLite file. The temp file is deleted first so that
 * sqlite-jdbc creates a fresh database. The rows go in as one batched transaction, and the file is
 * removed afterwards even when writing fails.
 */
final class ScheduleFile {

    private ScheduleFile() {
    }

    static byte[] write(List<Schedule.Program> programs, Catalog catalog) throws Exception {
        Path file = Files.createTempFile("schedule", ".db");
        try {
            Files.delete(file);
            SQLiteDataSource source = new SQLiteDataSource();
            source.setUrl("jdbc:sqlite:" + file);
            try (Connection connection = source.getConnection(); Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE telecast (event_id INTEGER PRIMARY KEY, time_start INTEGER, time_finish INTEGER,"
                        + " title TEXT, image TEXT, genre_type INTEGER, premiere INTEGER, live INTEGER)");
                // the app opens the file with SQLiteOpenHelper version 1, which leaves a version-1 file as it is
                statement.execute("PRAGMA user_version = 1");
                connection.setAutoCommit(false);
                try (PreparedStatement insert = connection.prepareStatement("INSERT INTO telecast VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
                    for (Schedule.Program program : programs) {
                        insert.setLong(1, program.eventId);
                        insert.setLong(2, program.start);
                        insert.setLong(3, program.finish);
                        insert.setString(4, program.show.title);
                        insert.setString(5, Catalog.picture(program.programId(), false));
                        insert.setInt(6, catalog.genre(program.show.genre).type);
                        insert.setInt(7, program.premiere ? 1 : 0);
                        insert.setInt(8, program.show.live ? 1 : 0);
                        insert.addBatch();
                    }
                    insert.executeBatch();
                }
                connection.commit();
            }
            return Files.readAllBytes(file);
        } finally {
            Files.deleteIfExists(file);
        }
    }
}
