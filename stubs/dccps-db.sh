#!/usr/bin/env bash
# Stand-in for the Oracle database "dccps": starts a local PostgreSQL (Debian's package,
# installed when missing), creates the role and the database dccps, and loads stubs/sql/*.sql
# in name order. Each PL/SQL package of dccps is a schema here; tables live in public.
# Every run drops those schemas and loads them anew. Run as root (as CI does) or as a user
# that may sudo.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  $SUDO apt-get update -q && DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q postgresql
fi
if [ -z "$(pg_lsclusters -h | awk '$4 == "online"')" ]; then
  cluster=$(pg_lsclusters -h | head -n 1)
  if [ -z "$cluster" ]; then
    $SUDO pg_createcluster "$(ls /usr/lib/postgresql | sort -n | tail -n 1)" main
    cluster=$(pg_lsclusters -h | head -n 1)
  fi
  $SUDO pg_ctlcluster $(echo "$cluster" | awk '{print $1, $2}') start
fi
AS_PG="sudo -u postgres"; [ "$(id -u)" != 0 ] || AS_PG="runuser -u postgres --"
psql_pg() { $AS_PG psql -v ON_ERROR_STOP=1 -q "$@"; }
[ "$(psql_pg -tAc "select 1 from pg_roles where rolname = 'dccps'")" = 1 ] \
  || psql_pg -c "create role dccps login password 'dccps'"
[ "$(psql_pg -tAc "select 1 from pg_database where datname = 'dccps'")" = 1 ] \
  || psql_pg -c "create database dccps owner dccps"
{
  echo "drop schema if exists public, mdsweb_pkg, pmaweb_pkg, pubweb_pkg, rtipsadmin_pkg, products_output_pkg cascade;"
  echo "create schema public; create schema mdsweb_pkg; create schema pmaweb_pkg; create schema pubweb_pkg;"
  echo "create schema rtipsadmin_pkg; create schema products_output_pkg;"
  cat "$here"/sql/*.sql
} | PGOPTIONS="-c client_min_messages=warning" PGPASSWORD=dccps psql -v ON_ERROR_STOP=1 -q -h localhost -U dccps -d dccps -f -
