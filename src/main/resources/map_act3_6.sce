# stage 18, boss: ground at row 18, down to 24 (col 80) and 31 (col 100); boss 38 (state 77) at col 142, the portal (the way out) at col 130
M 156 34
S 0 18 80 16
S 80 24 20 10
S 100 31 56 3
S 32 17 2 1
P 34 16 6
O 3 17 1
O 12 17 31
O 25 17 37
O 33 15 57
O 36 15 35
O 38 15 21
O 40 15 57
O 50 17 32
O 58 18 88
O 62 17 37
O 66 18 4
O 72 17 31
O 88 23 35
O 95 23 32
O 108 30 37
O 130 31 97
O 142 30 38
