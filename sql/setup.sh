#!/usr/bin/env bash
# Brings up the host's PostgreSQL (as root) and creates the role and the database, named as the host
# stand-in's installation uid, with the host stand-in's tables and the product's schema.
# Settings (environment): BBHOST_UID (webcas_host), BBHOST_DB_USER (webcas), BBHOST_DB_PASSWORD (webcas).
set -e
cd "$(dirname "$0")/.."
uid=${BBHOST_UID:-webcas_host}; user=${BBHOST_DB_USER:-webcas}; pass=${BBHOST_DB_PASSWORD:-webcas}
pg_lsclusters -h | grep -q . || pg_createcluster 15 main
pg_lsclusters -h | grep -q online || pg_ctlcluster 15 main start
psql_pg() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -q "$@"; }
psql_pg -tc "SELECT 1 FROM pg_roles WHERE rolname='$user'" | grep -q 1 \
  || psql_pg -c "CREATE ROLE $user LOGIN PASSWORD '$pass'"
psql_pg -tc "SELECT 1 FROM pg_database WHERE datname='$uid'" | grep -q 1 || psql_pg -c "CREATE DATABASE $uid OWNER $user"
for f in stubs/outside/src/main/resources/host-schema.sql sql/webcas.sql; do
  [ -f "$f" ] && PGOPTIONS='-c client_min_messages=warning' PGPASSWORD=$pass psql -v ON_ERROR_STOP=1 -q -o /dev/null -h localhost -U "$user" -d "$uid" -f "$f"
done
echo "database $uid ready"
