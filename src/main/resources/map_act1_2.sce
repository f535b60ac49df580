# stage 2: ground at row 24; collapsing steps over a ditch (cols 40-43)
M 112 28
S 0 24 40 4
S 40 25 4 3
S 44 24 68 4
S 20 23 1 1
S 24 23 2 1
P 26 22 6
O 3 23 1
O 14 23 25
O 25 21 57
O 28 21 29
O 32 21 57
O 35 23 10
O 40 24 64
O 42 24 65
O 52 23 25
O 60 24 5
O 66 23 31
O 70 24 88
O 100 23 29
O 111 23 2
