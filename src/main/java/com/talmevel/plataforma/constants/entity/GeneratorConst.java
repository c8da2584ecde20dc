/*
 * Generator name and SQL column definitions for UUID keys. A key can be stored as 16 raw bytes or
 * as a SQL Server UNIQUEIDENTIFIER, optionally filled by NEWID() by default.
 */
package com.talmevel.plataforma.constants.entity;

public final class GeneratorConst {

    private GeneratorConst() {
    }

    public static final String UUID_NAME = "uuid2";
    public static final String UUID_BINARY_DEF = "BINARY(16)";
    public static final String UUID_DEF = "UNIQUEIDENTIFIER";
    public static final String UUID_DEF_AUTO = "UNIQUEIDENTIFIER DEFAULT NEWID()";
}
