# stage 20: a shaft; ledges left (cols 0-25) and right (cols 14-39) every 7 rows down to the floor at row 60
M 40 62
S 0 8 26 2
S 14 15 26 2
S 0 22 26 2
S 14 29 26 2
S 0 36 26 2
S 14 43 26 2
S 0 50 26 2
S 0 60 40 2
O 2 7 1
O 20 7 23
O 30 14 37
O 8 21 39
O 30 28 27
O 10 35 32
O 4 36 4
O 28 42 37
O 12 49 39
O 39 59 2
