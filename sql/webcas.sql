-- The product's own schema in the host's PostgreSQL database: the tables of the Castor-persisted
-- classes (config/jdo-mapping.xml), the host-style transaction table ecomm_transaction and the
-- function usp_GetProductByCategoryId. Safe to run again (sql/setup.sh loads it on every run).
--
-- Castor tables: id column pk1 (serial; the mapping's SEQUENCE key generator draws from its
-- <table>_pk1_seq), then the BasicEntity columns, then the class's own columns in mapping order.
-- Booleans are boolean columns (sql type bit in the mapping); the OQL queries compare them with
-- 0 and 1, which the operator boolean = integer below allows. References to other mapped objects
-- are <name>_pk1 columns. Times are timestamp(0): Castor 0.9.5 reads a timestamp's fraction of a
-- second twice on this Java (getTime() already holds the milliseconds), so with fractions a loaded
-- date would be off and its row would fail Castor's check of the old values on update.
-- product_membership and order_membership are also the many-to-many tables of
-- BbProduct.categoryList and Invoice.orderRecordList.

SET client_min_messages = warning;

CREATE TABLE IF NOT EXISTS domain (
    pk1          serial PRIMARY KEY,
    name         varchar(255),
    domain       integer,
    dtcreated    timestamp(0),
    dtmodified   timestamp(0),
    vi_web_name  varchar(255),
    vi_bb_uid    varchar(255),
    sys_type     varchar(50)
);

CREATE TABLE IF NOT EXISTS registry (
    pk1            serial PRIMARY KEY,
    name           varchar(255),
    domain         integer,
    dtcreated      timestamp(0),
    dtmodified     timestamp(0),
    registry_key   varchar(255),
    registry_value text,
    description    text
);

CREATE TABLE IF NOT EXISTS bts_user (
    pk1             serial PRIMARY KEY,
    name            varchar(255),
    domain          integer,
    dtcreated       timestamp(0),
    dtmodified      timestamp(0),
    admin_role      integer,
    primary_role    integer,
    base_user       integer,
    base_user_name  varchar(255),
    status          boolean
);

CREATE TABLE IF NOT EXISTS user_group (
    pk1          serial PRIMARY KEY,
    name         varchar(255),
    domain       integer,
    dtcreated    timestamp(0),
    dtmodified   timestamp(0),
    description  text
);

CREATE TABLE IF NOT EXISTS user_group_membership (
    pk1          serial PRIMARY KEY,
    name         varchar(255),
    domain       integer,
    dtcreated    timestamp(0),
    dtmodified   timestamp(0),
    user_id      integer,
    group_id     integer
);

CREATE TABLE IF NOT EXISTS admin_role (
    pk1          serial PRIMARY KEY,
    name         varchar(255),
    domain       integer,
    dtcreated    timestamp(0),
    dtmodified   timestamp(0),
    description  text
);

CREATE TABLE IF NOT EXISTS primary_role (
    pk1          serial PRIMARY KEY,
    name         varchar(255),
    domain       integer,
    dtcreated    timestamp(0),
    dtmodified   timestamp(0),
    description  text
);

CREATE TABLE IF NOT EXISTS xp_properties (
    pk1          serial PRIMARY KEY,
    name         varchar(255),
    domain       integer,
    dtcreated    timestamp(0),
    dtmodified   timestamp(0),
    binprop      bytea
);

CREATE TABLE IF NOT EXISTS custom_properties (
    pk1             serial PRIMARY KEY,
    name            varchar(255),
    domain          integer,
    dtcreated       timestamp(0),
    dtmodified      timestamp(0),
    properties_pk1  integer,
    user_id         integer,
    bean_id         integer,
    group_id        integer,
    prole_id        integer
);

CREATE TABLE IF NOT EXISTS vendor (
    pk1            serial PRIMARY KEY,
    name           varchar(255),
    domain         integer,
    dtcreated      timestamp(0),
    dtmodified     timestamp(0),
    description    text,
    url            varchar(255),
    contact_email  varchar(255),
    contact_first  varchar(255),
    contact_last   varchar(255),
    contact_phone  varchar(255),
    status         boolean,
    user_pk        integer
);

CREATE TABLE IF NOT EXISTS fulfillment_center (
    pk1            serial PRIMARY KEY,
    name           varchar(255),
    domain         integer,
    dtcreated      timestamp(0),
    dtmodified     timestamp(0),
    description    text,
    contact_first  varchar(255),
    contact_last   varchar(255),
    contact_phone  varchar(255),
    contact_email  varchar(255),
    note           text,
    contact_uid    varchar(255),
    is_deleted     boolean
);

CREATE TABLE IF NOT EXISTS fulfillment_membership (
    pk1                     serial PRIMARY KEY,
    name                    varchar(255),
    domain                  integer,
    dtcreated               timestamp(0),
    dtmodified              timestamp(0),
    vendor_pk1              integer,
    fulfillment_center_pk1  integer
);

CREATE TABLE IF NOT EXISTS category (
    pk1                serial PRIMARY KEY,
    name               varchar(255),
    domain             integer,
    dtcreated          timestamp(0),
    dtmodified         timestamp(0),
    description        text,
    status             boolean,
    tree_availability  boolean,
    parent             integer,
    header_type        varchar(10),
    header             text
);

CREATE TABLE IF NOT EXISTS bb_product_type (
    pk1              serial PRIMARY KEY,
    name             varchar(255),
    domain           integer,
    dtcreated        timestamp(0),
    dtmodified       timestamp(0),
    description      text,
    product_type_id  varchar(255),
    is_download      boolean,
    is_protected     boolean,
    is_auto_key      boolean
);

CREATE TABLE IF NOT EXISTS bb_product (
    pk1                  serial PRIMARY KEY,
    name                 varchar(255),
    domain               integer,
    dtcreated            timestamp(0),
    dtmodified           timestamp(0),
    course_id            varchar(255),
    product_id           varchar(255),
    description          text,
    description_type     varchar(10),
    user_defined_price   boolean,
    list_price           integer,
    tax                  integer,
    tax_exempt           boolean,
    status               boolean,
    image                varchar(255),
    link                 varchar(255),
    creator              integer,
    available_start      timestamp(0),
    available_end        timestamp(0),
    is_promotion         boolean,
    promo_start          timestamp(0),
    promo_end            timestamp(0),
    vendor_pk1           integer,
    special_instruction  text,
    need_info            boolean,
    prod_type_pk1        integer,
    src_url              varchar(255),
    inventory            integer,
    auto_fulfill         boolean
);

-- A membership goes with its product or category (removeCategory leaves it otherwise when the
-- product's cached category list is out of date, and the product then fails to load).
CREATE TABLE IF NOT EXISTS product_membership (
    pk1           serial PRIMARY KEY,
    name          varchar(255),
    domain        integer,
    dtcreated     timestamp(0),
    dtmodified    timestamp(0),
    product_pk1   integer REFERENCES bb_product (pk1) ON DELETE CASCADE,
    category_pk1  integer REFERENCES category (pk1) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS bb_product_key (
    pk1         serial PRIMARY KEY,
    name        varchar(255),
    domain      integer,
    dtcreated   timestamp(0),
    dtmodified  timestamp(0),
    user_pk     integer,
    key_string  varchar(255),
    prod_id     integer,
    is_taken    boolean
);

CREATE TABLE IF NOT EXISTS inventory (
    pk1                 serial PRIMARY KEY,
    name                varchar(255),
    domain              integer,
    dtcreated           timestamp(0),
    dtmodified          timestamp(0),
    product_pk1         integer,
    number_of_products  integer
);

CREATE TABLE IF NOT EXISTS order_record (
    pk1                serial PRIMARY KEY,
    name               varchar(255),
    domain             integer,
    dtcreated          timestamp(0),
    dtmodified         timestamp(0),
    product_id         varchar(255),
    product_name       varchar(255),
    number_of_product  integer,
    paid               integer,
    tax_rate           integer,
    note               text,
    ffcenter           integer,
    vendor             integer,
    product_sku        varchar(255),
    key                varchar(255),
    status             varchar(50)
);

CREATE TABLE IF NOT EXISTS invoice (
    pk1                   serial PRIMARY KEY,
    name                  varchar(255),
    domain                integer,
    dtcreated             timestamp(0),
    dtmodified            timestamp(0),
    properties_pk1        integer,
    user_pk               integer,
    vendor_pk             integer,
    bill_name             varchar(255),
    order_time            timestamp(0),
    process_time          timestamp(0),
    processor             varchar(255),
    note                  text,
    status                varchar(10),
    total_amount          integer,
    subtotal              integer,
    sh_amount             integer,
    tax_amount            integer,
    pre_auth_id           varchar(255),
    auth_code             varchar(255),
    pay_ref_order_number  varchar(255),
    sh_type               varchar(255),
    auto_fulfill          boolean
);

CREATE TABLE IF NOT EXISTS order_membership (
    pk1               serial PRIMARY KEY,
    name              varchar(255),
    domain            integer,
    dtcreated         timestamp(0),
    dtmodified        timestamp(0),
    invoice_pk1       integer,
    order_record_pk1  integer
);

-- Payment transactions (blackboard.persist.transaction.impl.*DbMap): Money in units (12.05),
-- enums as their field names, ids as pk1 numbers.
CREATE TABLE IF NOT EXISTS ecomm_transaction (
    pk1              serial PRIMARY KEY,
    dtcreated        timestamp DEFAULT now(),
    dtmodified       timestamp DEFAULT now(),
    amount           numeric(12,2),
    auth_code        varchar(255),
    convenience_fee  numeric(12,2),
    fundnumber       integer,
    invoice_pk1      integer,
    order_id         varchar(255),
    date_completed   timestamp,
    date_started     timestamp DEFAULT now(),
    retry_count      integer DEFAULT 0,
    status           varchar(50),
    type             varchar(50),
    users_pk1        integer,
    stage            varchar(50)
);

-- A comparison the OQL queries make that PostgreSQL lacks: "flag = 1" / "flag = 0" on boolean
-- columns.
CREATE OR REPLACE FUNCTION webcas_bool_eq_int(boolean, integer) RETURNS boolean AS $$
    SELECT $1 = ($2 <> 0)
$$ LANGUAGE sql IMMUTABLE;
DROP OPERATOR IF EXISTS = (boolean, integer);
CREATE OPERATOR = (LEFTARG = boolean, RIGHTARG = integer, FUNCTION = webcas_bool_eq_int);

-- The Invoice id and userPk searches match text(number) LIKE '%12%'; an earlier integer LIKE
-- varchar operator is dropped from existing databases.
DROP OPERATOR IF EXISTS ~~ (integer, varchar);
DROP FUNCTION IF EXISTS webcas_int_like(integer, varchar);

-- The products of a category, for OQL "CALL usp_GetProductByCategoryId($1) AS ...BbProduct".
-- Castor's PostgreSQL call query runs SELECT id(f(?)), name(f(?)), ... : it reads the identity
-- by its field name (id) and every other mapped field by its column name, in mapping order
-- (config/jdo-mapping.xml, BbProduct). The last, categoryList's category_pk1, is NULL: one value
-- cannot hold a many-to-many list (Castor fails on a number there).
CREATE OR REPLACE FUNCTION usp_GetProductByCategoryId(integer) RETURNS TABLE (
    id integer, name varchar, domain integer, dtcreated timestamp, dtmodified timestamp,
    course_id varchar, product_id varchar, description text, description_type varchar,
    user_defined_price boolean, list_price integer, tax integer, tax_exempt boolean,
    status boolean, image varchar, link varchar, creator integer,
    available_start timestamp, available_end timestamp, is_promotion boolean,
    promo_start timestamp, promo_end timestamp, vendor_pk1 integer, special_instruction text,
    need_info boolean, prod_type_pk1 integer, src_url varchar, inventory integer,
    auto_fulfill boolean, category_pk1 integer
) AS $$
    SELECT p.pk1, p.name, p.domain, p.dtcreated, p.dtmodified,
           p.course_id, p.product_id, p.description, p.description_type,
           p.user_defined_price, p.list_price, p.tax, p.tax_exempt,
           p.status, p.image, p.link, p.creator,
           p.available_start, p.available_end, p.is_promotion,
           p.promo_start, p.promo_end, p.vendor_pk1, p.special_instruction,
           p.need_info, p.prod_type_pk1, p.src_url, p.inventory,
           p.auto_fulfill, NULL::integer
    FROM bb_product p JOIN product_membership m ON m.product_pk1 = p.pk1
    WHERE m.category_pk1 = $1
    ORDER BY p.pk1
$$ LANGUAGE sql STABLE;

-- Seed rows: the admin roles that BTSUser's checks name by id (2 to 10), primary roles and user
-- groups for a new installation. Loading again leaves existing rows alone.
INSERT INTO admin_role (pk1, name, domain, description) VALUES
    (1, 'User', -1, 'No administration rights'),
    (2, 'Enterprise Admin', -1, 'Administers every domain'),
    (3, 'Domain Admin', -1, 'Administers one domain'),
    (4, 'Group Admin', -1, 'Administers user groups'),
    (5, 'Card Office Admin', -1, 'Runs the card office'),
    (6, 'Online Store Admin', -1, 'Runs the online store'),
    (7, 'Fulfillment Admin', -1, 'Runs a fulfillment centre'),
    (8, 'User Account Admin', -1, 'Manages user accounts'),
    (9, 'Vendor Admin', -1, 'Manages a vendor'),
    (10, 'Content Manager', -1, 'Manages content'),
    (11, 'Layout Manager', -1, 'Manages page layouts')
ON CONFLICT (pk1) DO NOTHING;
INSERT INTO primary_role (pk1, name, domain, description) VALUES
    (1, 'Student', -1, 'Students'),
    (2, 'Faculty', -1, 'Faculty'),
    (3, 'Staff', -1, 'Staff'),
    (4, 'Guest', -1, 'Guests')
ON CONFLICT (pk1) DO NOTHING;
INSERT INTO user_group (pk1, name, domain, description) VALUES
    (1, 'Undergraduates', -1, 'Undergraduate students'),
    (2, 'Graduates', -1, 'Graduate students'),
    (3, 'Employees', -1, 'Faculty and staff')
ON CONFLICT (pk1) DO NOTHING;
SELECT setval('admin_role_pk1_seq', (SELECT max(pk1) FROM admin_role));
SELECT setval('primary_role_pk1_seq', (SELECT max(pk1) FROM primary_role));
SELECT setval('user_group_pk1_seq', (SELECT max(pk1) FROM user_group));

-- The plug-in's card access server settings in the host's system registry, with the values of a new
-- installation (TSConfigurationSettings loads and saves only keys that exist). Loading again leaves
-- stored values alone.
INSERT INTO system_registry (registry_key, registry_value) VALUES
    ('ts_card_description', 'Campus Card'),
    ('ts_card_identifier', 'StudentID'),
    ('ts_sid_first_name_match', 'N'),
    ('ts_sid_last_name_match', 'N'),
    ('ts_cn_first_name_match', 'N'),
    ('ts_cn_last_name_match', 'N'),
    ('ts_student_id_match', 'N'),
    ('ts_num_retries', '1'),
    ('ts_offline_msg', 'The card system is offline. Please try again later.'),
    ('ts_retry_timeout', '30'),
    ('ts_school_name', ''),
    ('ts_key', ''),
    ('ts_server_hostname', 'localhost'),
    ('ts_server_port', ''),
    ('ts_smtp_server', ''),
    ('ts_guest_identifier', 'StudentID')
ON CONFLICT (registry_key) DO NOTHING;

-- The store's root category. The category tree hangs from id -1 (a new Category's parent) and
-- getRootCategory finds the root by its parent 0; its description is the store's name
-- (StoreSettings). Its name and description are keys of the product_category bundle.
INSERT INTO category (pk1, name, domain, description, status, tree_availability, parent, header_type)
VALUES (-1, 'category.root', -1, 'category.root.description', true, true, 0, 'S')
ON CONFLICT (pk1) DO NOTHING;
