#!/bin/sh
# Starts the stand-in for the city's web service (server.py) on 127.0.0.1:80 once, and points the app's hosts at it.
HERE=$(cd "$(dirname "$0")" && pwd)
LOG=/tmp/cityguide-server.log

for host in events-portal.example media.example cityguide.example images.example; do
	grep -qE "^127\.0\.0\.1[[:space:]]+$host([[:space:]]|\$)" /etc/hosts || echo "127.0.0.1 $host" >> /etc/hosts
done

answers() {
	curl -s -o /dev/null --max-time 2 'http://127.0.0.1:80/ws/en/android/town.json?noenc&page=1'
}

if ! answers; then
	nohup python3 "$HERE/server.py" --host 127.0.0.1 --port 80 >>"$LOG" 2>&1 &
	i=0
	until answers; do
		i=$((i + 1))
		if [ $i -ge 50 ]; then
			echo "stand-in server did not answer, see $LOG" >&2
			exit 1
		fi
		sleep 0.2
	done
fi
echo "stand-in server answers on http://127.0.0.1:80 (log $LOG)"
