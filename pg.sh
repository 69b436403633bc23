#!/usr/bin/env bash
# Starts Debian's PostgreSQL 15 (installing it where it is missing) and creates the plug-in's role and database.
set -e
if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-15
fi
pg_lsclusters -h | grep -q '^15 *main' || pg_createcluster 15 main
pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start
until su postgres -c "psql -qAtc 'select 1'" >/dev/null 2>&1; do sleep 1; done
su postgres -c "psql -qAtc \"select 1 from pg_roles where rolname='kapproval'\"" | grep -q 1 \
  || su postgres -c "psql -qc \"create role kapproval login password 'kapproval'\""
su postgres -c "psql -qAtc \"select 1 from pg_database where datname='kapproval'\"" | grep -q 1 \
  || su postgres -c "createdb -O kapproval kapproval"
