-- Stand-in for the host web platform's own tables (PostgreSQL): users and the system and user registries,
-- as the stand-in's UserDbLoader and registry loaders/persisters read and write them.

CREATE TABLE IF NOT EXISTS users (
    pk1            serial PRIMARY KEY,
    user_id        varchar(100) NOT NULL UNIQUE,
    firstname      varchar(100),
    lastname       varchar(100),
    email          varchar(100),
    student_id     varchar(100),
    batch_uid      varchar(256),
    card_number    varchar(256),
    street_1       varchar(100),
    street_2       varchar(100),
    city           varchar(50),
    state          varchar(50),
    zip_code       varchar(50),
    country        varchar(50),
    system_role    varchar(50) NOT NULL DEFAULT 'NONE'
);

CREATE TABLE IF NOT EXISTS system_registry (
    pk1            serial PRIMARY KEY,
    registry_key   varchar(255) NOT NULL UNIQUE,
    registry_value varchar(4000)
);

CREATE TABLE IF NOT EXISTS user_registry (
    pk1            serial PRIMARY KEY,
    users_pk1      integer NOT NULL REFERENCES users (pk1) ON DELETE CASCADE,
    registry_key   varchar(255) NOT NULL,
    registry_value varchar(4000),
    UNIQUE (users_pk1, registry_key)
);
