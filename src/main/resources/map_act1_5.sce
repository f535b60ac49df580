# stage 5, boss: ground at row 18; boss 26 (state 31) at col 86, the portal (the way out) at col 76
M 92 20
S 0 18 92 2
S 22 17 2 1
P 24 16 5
S 50 17 1 1
O 3 17 1
O 18 17 25
O 26 15 12
O 30 17 29
O 42 17 25
O 55 18 4
O 76 18 97
O 86 18 26
