# stage 3: ground at row 18, then terraces down to row 31 at the end
M 96 34
S 0 18 60 16
S 60 22 10 12
S 70 26 8 8
S 78 31 18 3
S 28 17 2 1
P 30 16 5
O 3 17 1
O 15 17 25
O 26 17 31
O 32 15 11
O 40 17 29
O 52 17 25
O 56 18 4
O 64 21 31
O 73 25 29
O 95 30 2
