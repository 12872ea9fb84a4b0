#!/usr/bin/env bash
# Starts the services that the tests and the example use, on 127.0.0.1:
#  - MariaDB (Debian's mariadb-server, installed when missing): creates the database and its user
#    and loads src/main/resources/schema.sql;
#  - Redis, when the settings ask for it (msg.queue=redis or redis.host set).
# Usage: scripts/services.sh [database-name [more.sql ...]]  (more SQL files, e.g. an application's own data, load after the schema)
# The connection settings come from a properties file (default src/test/resources/config.properties,
# or $SETTINGS): jdbc.url, jdbc.username, jdbc.password; the database name defaults to the one in
# jdbc.url. Running it again is harmless.
set -euo pipefail
cd "$(dirname "$0")/.."

SETTINGS=${SETTINGS:-src/test/resources/config.properties}
prop() { sed -n "s/^[[:space:]]*$1[[:space:]]*=[[:space:]]*//p" "$SETTINGS" | tail -n 1 | tr -d '\r'; }

URL=$(prop jdbc.url)
DB_USER=$(prop jdbc.username)
DB_PASS=$(prop jdbc.password)
DB=${1:-$(printf '%s' "$URL" | sed -E 's#^jdbc:[a-z]+://[^/]*/([^?;]*).*#\1#')}
PORT=$(printf '%s' "$URL" | sed -nE 's#^jdbc:[a-z]+://[^:/]+:([0-9]+)/.*#\1#p')
PORT=${PORT:-3306}
for v in "$DB" "$DB_USER"; do
  [[ "$v" =~ ^[A-Za-z0-9_]+$ ]] || { echo "services.sh: bad database or user name '$v'" >&2; exit 2; }
done
[[ "$DB_PASS" != *"'"* ]] || { echo "services.sh: the password may not hold a quote" >&2; exit 2; }

APT_UPDATED=
apt_install() {
  export DEBIAN_FRONTEND=noninteractive
  [ -n "$APT_UPDATED" ] || { apt-get update -qq; APT_UPDATED=1; }
  apt-get install -y -qq "$@" >/dev/null
}

# ---- MariaDB ----
[ -x /usr/sbin/mariadbd ] || apt_install mariadb-server

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  if [ ! -d /var/lib/mysql/mysql ]; then
    mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  setsid mysqld_safe --user=mysql --bind-address=127.0.0.1 --port="$PORT" \
    >/tmp/galnonor-mariadb.log 2>&1 < /dev/null &
  for _ in $(seq 1 60); do
    mariadb-admin ping >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin ping >/dev/null 2>&1 || { echo "services.sh: MariaDB did not start" >&2; cat /tmp/galnonor-mariadb.log >&2; exit 1; }
fi

mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON \`$DB\`.* TO '$DB_USER'@'127.0.0.1';
GRANT ALL PRIVILEGES ON \`$DB\`.* TO '$DB_USER'@'localhost';
SQL
mariadb "$DB" < src/main/resources/schema.sql
for sql in "${@:2}"; do mariadb "$DB" < "$sql"; done
echo "services.sh: MariaDB on 127.0.0.1:$PORT, database $DB"

# ---- Redis, only when the settings ask for it ----
MSG_QUEUE=$(prop msg.queue)
if [ "${MSG_QUEUE,,}" = "redis" ] || [ -n "$(prop redis.host)" ]; then
  RPORT=$(prop redis.port); RPORT=${RPORT:-6379}
  command -v redis-server >/dev/null || apt_install redis-server
  if ! redis-cli -h 127.0.0.1 -p "$RPORT" ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port "$RPORT" --daemonize yes --save '' --appendonly no >/dev/null
    for _ in $(seq 1 30); do
      redis-cli -h 127.0.0.1 -p "$RPORT" ping >/dev/null 2>&1 && break
      sleep 1
    done
  fi
  echo "services.sh: Redis on 127.0.0.1:$RPORT"
fi
