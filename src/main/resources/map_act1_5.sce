# stage 5, boss: ground at row 18; boss 26 (state 31) at col 86, portal at col 76, exit behind
M 92 20
S 0 18 92 2
P 24 15 5
S 50 17 1 1
O 3 17 1
O 18 17 25
O 26 14 12
O 30 17 29
O 42 17 25
O 55 17 4
O 76 17 97
O 86 17 26
O 91 17 2
