# stage 12, boss: ground at row 18; boss 38 (state 77) at col 78, the portal (the way out) at col 66
M 84 20
S 0 18 84 2
S 18 17 2 1
P 20 16 5
S 40 17 1 1
O 3 17 1
O 14 17 25
O 22 15 15
O 26 17 29
O 34 17 31
O 46 17 35
O 50 18 4
O 66 18 97
O 78 17 38
